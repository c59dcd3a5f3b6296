/*
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib, not served by a
 * registry here): the settings of one gallery request; forResult starts it (see PictureSelector).
 */
package com.luck.picture.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one media request's settings; PictureSelector 2.x opens its own gallery screen, while this
 * stub sends only the media type and a multiple-choice flag to a system picker.
 */
public class PictureSelectionModel {
    /** Dropped once the request is started, so the kept request holds no Activity. */
    private PictureSelector selector;
    final Context context;
    final int mimeType;
    int maxSelectNum = 9;
    int minimumCompressSize;
    boolean compress;
    int videoMaxSecond, videoMinSecond, recordVideoSecond;
    boolean previewVideo;
    final List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.context = selector.activity.getApplicationContext();
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Kept, not used: nothing is re-encoded. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** The items already chosen; a picker result adds to a copy of them. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        selection.clear();
        if (selected != null) {
            selection.addAll(selected);
        }
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        this.videoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        this.videoMinSecond = seconds;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        this.recordVideoSecond = seconds;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean preview) {
        this.previewVideo = preview;
        return this;
    }

    /**
     * maxSelectNum only switches EXTRA_ALLOW_MULTIPLE on here, so the picker does not stop at that
     * count as the library's gallery does.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureConfig.TYPE_IMAGE) {
            intent.setType("image/*");
        } else if (mimeType == PictureConfig.TYPE_VIDEO) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        PictureSelector.last = this;
        try {
            selector.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no app picks media", e);
        }
        selector = null;
    }
}
