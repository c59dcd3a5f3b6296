/*
 * Starts downloads with the FileDownloader library, writing to a chosen file and reporting through
 * an LDownloadListener that is told the file path first.
 */
package com.obrinia.seven.version;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class FileDownLoader {

    public static String getAppCachePath() {
        return FileDownloadUtils.getDefaultSaveRootPath();
    }

    public static void executeDownloadApk(String cachePath, LDownloadListener apkListener) {
        // The file name is the current millisecond time, so each call gets a new file under the
        // library's default root.
        final String path = getAppCachePath() + File.separator + System.currentTimeMillis() + ".apk";
        executeDownload(cachePath, path, apkListener);
    }

    public static void executeDownload(String cachePath, String savePath, LDownloadListener listener) {
        // cachePath is passed to create as the download source. The path is set on the listener
        // before start so that completed can report it.
        listener.setSavePath(savePath);
        FileDownloader.getImpl()
                .create(cachePath)
                .setPath(savePath)
                .setListener(listener)
                .start();
    }
}
