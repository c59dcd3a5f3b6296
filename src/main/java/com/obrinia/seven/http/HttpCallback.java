/*
 * Receives the outcome of a request: an error number with a message, or data with a message.
 */
package com.obrinia.seven.http;

/**
 * HttpCallback
 * 网络请求回调类
 *
 */
public interface HttpCallback {

    void onError(int errNo, String strMsg);

    void onSuccess(String data, String msg);

}
