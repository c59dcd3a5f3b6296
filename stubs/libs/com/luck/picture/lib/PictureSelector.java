/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by a registry here), written from
 * the app's callers. No picker screen of its own: forResult asks the system for media with an
 * ACTION_GET_CONTENT Intent (image/*, video/* or both, several when maxSelectNum > 1) under the
 * caller's request code, and obtainMultipleResult reads the result Intent back:
 * - an extra PictureConfig.EXTRA_RESULT_SELECTION holding an ArrayList<LocalMedia> is the whole
 *   selection, returned as it is (a test builds its result this way);
 * - otherwise the Uris in getClipData() / getData() are picks added to the selection given to
 *   selectionMedia, up to maxSelectNum. A file Uri gives its path; a content Uri is copied into the
 *   app's cache (picture_selector/) and gives the copy's path.
 * compress(true) re-encodes nothing: each image's compressPath is its path (minimumCompressSize is
 * kept but not used). The video time limits and previewVideo are kept but not used either.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** The last request; its selection and settings shape the next result read back. */
    static PictureSelectionModel last;
    private static int copies;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType: PictureConfig.TYPE_ALL, TYPE_IMAGE or TYPE_VIDEO. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel model = last;
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Object given = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (given instanceof List) {
            for (Object item : (List<?>) given) {
                result.add(compressed(model, (LocalMedia) item));
            }
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        int max = Integer.MAX_VALUE;
        if (model != null) {
            result.addAll(model.selection);
            max = model.maxSelectNum;
        }
        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            String path = pathOf(model, uri);
            if (path != null) {
                result.add(compressed(model, new LocalMedia(path, typeOf(model, uri, path))));
            }
        }
        return result;
    }

    private static LocalMedia compressed(PictureSelectionModel model, LocalMedia media) {
        if (model != null && model.compress && media.getMimeType() == PictureConfig.TYPE_IMAGE
                && media.getCompressPath() == null) {
            media.setCompressPath(media.getPath());
        }
        return media;
    }

    private static int typeOf(PictureSelectionModel model, Uri uri, String path) {
        String type = null;
        if (model != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                type = model.context.getContentResolver().getType(uri);
            } catch (RuntimeException e) {
                Log.w(TAG, "no type for " + uri, e);
            }
        }
        if (type == null) {
            type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    android.webkit.MimeTypeMap.getFileExtensionFromUrl(path));
        }
        if (type != null) {
            return type.startsWith("video/") ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE;
        }
        return model != null && model.mimeType == PictureConfig.TYPE_VIDEO
                ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE;
    }

    /** A file Uri's path, or the path of a cache copy of a content Uri (null if it can't be read). */
    private static String pathOf(PictureSelectionModel model, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (model == null) {
            return null;
        }
        Context context = model.context;
        File dir = new File(context.getCacheDir(), "picture_selector");
        String name = uri.getLastPathSegment() == null ? "media" : uri.getLastPathSegment();
        File out = new File(dir, (copies++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "can't read " + uri, e);
            return null;
        }
    }
}
