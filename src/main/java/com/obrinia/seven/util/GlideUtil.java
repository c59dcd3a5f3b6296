/*
 * Wraps Glide to load a URL into an ImageView in one of four shapes: as is, circle-cropped, with
 * rounded corners, or center-cropped and then rounded. Every load builds its options through
 * options, which uses one drawable as both placeholder and error image. Corner radii are passed in
 * dp and converted to pixels with DensityUtils.
 */
package com.obrinia.seven.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载：placeholder 为 0 时不设占位图
 */
public class GlideUtil {

    /**
     * Builds a fresh RequestOptions on each call, so a transform added by one loader never carries
     * over to another.
     */
    private static RequestOptions options(int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).apply(options(placeholder)).into(imageView);
    }

    /**
     * 圆形
     */
    public static void loadImageCircular(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).apply(options(placeholder).circleCrop()).into(imageView);
    }

    /**
     * 圆角（radius 单位 dp）
     */
    public static void loadImageCircle(Context context, String url, int placeholder, int radius, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(options(placeholder).transform(new RoundedCorners(DensityUtils.dp2px(radius))))
                .into(imageView);
    }

    /**
     * 裁剪铺满后四角圆角（radius 单位 dp）
     */
    public static void loadImageAllCircle(Context context, String url, int placeholder, int radius, ImageView imageView) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image and
        // stay at the view's edges.
        Glide.with(context).load(url)
                .apply(options(placeholder).transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(radius))))
                .into(imageView);
    }

    /**
     * OSS 视频截取第一秒为封面
     */
    public static String generateOssThumbPath(String videoUrl) {
        // Appends an OSS video snapshot query that takes the frame at 1000 ms in fast mode. It
        // assumes videoUrl has no query string yet, because the parameters are joined with '?'.
        return videoUrl + "?x-oss-process=video/snapshot,t_1000,m_fast";
    }
}
