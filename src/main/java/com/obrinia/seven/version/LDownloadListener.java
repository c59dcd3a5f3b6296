/*
 * Adapts FileDownloadListener for this package: pending, paused and warn only log, while error and
 * progress stay abstract. The library's completed callback is forwarded together with the save
 * path stored through setSavePath.
 */
package com.obrinia.seven.version;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class LDownloadListener extends FileDownloadListener {

    /**
     * Set by FileDownLoader.executeDownload before the task starts; it stays null if never set.
     */
    private String savePath;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    protected abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.v("ly", "pending -- soFarBytes =" + soFarBytes + "  totalBytes=" + totalBytes);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.v("ly", "paused -- soFarBytes =" + soFarBytes + "  totalBytes=" + totalBytes);
    }

    protected abstract void completed(BaseDownloadTask task, String savePath);

    @Override
    protected void warn(BaseDownloadTask task) {
        Log.v("ly", "warn --");
    }

    /**
     * Bridges to the two-argument form so subclasses get the file location without reading the
     * task.
     */
    @Override
    protected void completed(BaseDownloadTask task) {
        completed(task, savePath);
    }
}
