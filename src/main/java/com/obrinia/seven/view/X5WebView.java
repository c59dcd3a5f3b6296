/*
 * Extends the SDK's WebView so that page-load progress can drive a ProgressBar. mWebChromeClient
 * installs a chrome client that copies each progress value to the bar and hides the bar once
 * loading reaches 100.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.obrinia.seven.util.jsbridge.DefaultHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 协议等网页的 WebView（X5 内核），加载进度显示在给定的进度条上
 */
public class X5WebView extends WebView {
    private DefaultHandler defaultHandler;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(DefaultHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Any chrome client set earlier is replaced. Progress is copied to the bar unchanged, so the
     * bar has to keep a 0–100 range.
     */
    public void mWebChromeClient(Context context, ProgressBar progressBar) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is gone. Any later value below 100, as when a new load starts,
                // makes it visible again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
