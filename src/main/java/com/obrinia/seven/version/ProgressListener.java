/*
 * Callback contract for reporting progress against a total, completion, or an error.
 */
package com.obrinia.seven.version;

public interface ProgressListener {
    void onProgress(long progress, long total);

    void onComplete();

    void onError(Exception e);
}
