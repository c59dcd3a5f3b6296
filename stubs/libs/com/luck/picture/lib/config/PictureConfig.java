/*
 * Stand-in for PictureSelector 2.x's config.PictureConfig (com.luck.picture.lib, not served by a
 * registry here): the media types openGallery takes (LocalMedia.getMimeType gives the same values)
 * and the result extra that obtainMultipleResult reads.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** Result Intent extra: an ArrayList<LocalMedia> (Serializable), the whole selection. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
