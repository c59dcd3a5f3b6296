/*
 * Stand-in for PictureSelector 2.x's bundled photoview.OnPhotoTapListener (com.luck.picture.lib, not
 * served by a registry here): x and y are where the photo was tapped, as fractions (0..1) of its width
 * and height.
 */
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
