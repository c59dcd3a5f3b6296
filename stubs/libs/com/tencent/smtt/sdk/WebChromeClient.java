/*
 * Plain stand-in for the Tencent X5 SDK's sdk.WebChromeClient (com.tencent.smtt): the system
 * android.webkit.WebChromeClient (the X5 engine is not rebuilt; see QbSdk).
 */
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
