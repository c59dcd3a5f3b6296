/*
 * Provides two static helpers. asFormatSize turns a byte count into a short size label.
 * saveBitmapFile renders a view into a bitmap and writes it out as a JPEG file. The singleton
 * instance holds no state.
 */
package com.obrinia.seven.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * 文件：大小格式化，把控件画成图片保存
 */
public class FileUtils {
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * 字节数写成 B/KB/MB/GB
     */
    public static String asFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Each step divides by 1024, not 1000: 1536 gives 1.50KB and 1048576 gives 1.00MB. Values
        // under 1024, negatives included, print as a plain integer followed by B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 把控件画成 JPEG 存到应用的图片目录，返回文件路径（失败时为空串）
     */
    public static String saveBitmapFile(Context context, View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw, and
        // that happens outside the try block.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Falls back to internal storage when the external files directory is unavailable, so
        // there is always a directory to write into.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty string tells the caller the write failed, so check for it before using the
            // path.
            return "";
        }
    }
}
