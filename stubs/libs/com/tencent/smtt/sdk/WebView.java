/*
 * Plain stand-in for the Tencent X5 SDK's sdk.WebView (com.tencent.smtt, not served by a registry
 * here): the system android.webkit.WebView (the X5 engine is not rebuilt; see QbSdk). getSettings()
 * is android.webkit's WebSettings.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
