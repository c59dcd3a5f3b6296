/*
 * Plain stand-in for the Tencent X5 SDK's sdk.WebViewClient (com.tencent.smtt): the system
 * android.webkit.WebViewClient (the X5 engine is not rebuilt; see QbSdk).
 */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
