/*
 * Downloads the body of a POST response into a file with OkHttp and reports progress, completion
 * and errors to a ProgressListener from OkHttp's callback thread. postDownRequest stores the URL,
 * file and listener in fields, builds a new client and enqueues the call. resume repeats that
 * request from these fields, stop cancels the current call, and destroy cancels it and clears all
 * the fields. resume needs an earlier postDownRequest with no destroy in between, because destroy
 * nulls the URL and file that resume reuses.
 */
package com.obrinia.seven.http;

import com.obrinia.seven.version.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * OkHttp请求类
 * 请求类
 *
 */
public class DownLoadHandler {
    private static final String TAG = "OkHttpDownUtil";
    /**
     * Replaced by a new client on every postDownRequest, each with two-minute connect, read and
     * write timeouts.
     */
    OkHttpClient client;
    private File mPath;
    /**
     * 下载地址
     */
    private String mDownUrl;
    /**
     * 回调接口
     */
    private ProgressListener mHttpDownListener;
    /**
     * 已经下载的长度
     */
    private long mAlreadyDownLength = 0;
    /**
     * 初始化下载文件大小
     */
    private long mTotalLength = 0;
    /**
     * Http请求
     */
    private Call mCall;

    /**
     * 下载Post方法
     *
     * @param downUrl
     */
    public void postDownRequest(String downUrl, File file, ProgressListener downListener) {
        this.mDownUrl = downUrl;
        this.mPath = file;
        // Stays empty, so the request body is the JSON text {} sent as application/json.
        JSONObject jsonObject = new JSONObject();
        this.mHttpDownListener = downListener;
        // Reset on each request, so a resumed download counts from zero; the file is also
        // rewritten from the start, because FileOutputStream truncates it.
        this.mAlreadyDownLength = 0;
        //创建一个Request对象
        Request request = new Request.Builder()
                .url(mDownUrl)
                .post(changeJSON(jsonObject))
                .build();
        //创建一个client对象
        client = new OkHttpClient().newBuilder().readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES)
                .build();
        //创建一个call对象
        mCall = client.newCall(request);
        //开始下载
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mHttpDownListener != null) {
                    mHttpDownListener.onError(e);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //服务器报错（如404、500）时回复体不是文件
                if (!response.isSuccessful()) {
                    // Closing releases the connection before returning; a 404, for example,
                    // reaches onError as IOException "HTTP 404".
                    response.close();
                    if (mHttpDownListener != null) {
                        mHttpDownListener.onError(new IOException("HTTP " + response.code()));
                    }
                    return;
                }

                ResponseBody body = response.body();
                // OkHttp reports -1 when the length is unknown, and that value is passed as the
                // total in every onProgress call.
                mTotalLength = body.contentLength();

                //文件下载
                InputStream is = body.byteStream();
                FileOutputStream fileOutputStream = null;
                // Copies at most 2048 bytes per read; for example, a 5000-byte body read in full
                // chunks reports progress 2048, 4096 and then 5000.
                byte[] buffer = new byte[1024 * 2];
                int len;
                try {
                    fileOutputStream = new FileOutputStream(mPath);
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        mAlreadyDownLength = mAlreadyDownLength + len;
                        if (mHttpDownListener != null) {
                            mHttpDownListener.onProgress(mAlreadyDownLength, mTotalLength);
                        }
                    }
                    //下载完成
                    mHttpDownListener.onComplete();
                } catch (Exception e) {
                    if (mHttpDownListener != null) {
                        mHttpDownListener.onError(e);
                    }
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    is.close();
                }
            }
        });
    }

    /**
     * 继续下载
     */
    public void resume() {
        postDownRequest(mDownUrl, mPath, mHttpDownListener);
    }

    /**
     * 停止下载
     */
    public void stop() {
        //取消请求
        if (mCall != null) {
            // A cancelled call surfaces as an IOException, which reaches onError either through
            // onFailure or through the catch around the copy loop.
            mCall.cancel();
        }
    }

    /**
     * 回复默认值，取消请求
     */
    public void destroy() {
        //当存在的时候才执行操作
        if (mCall != null) {
            //取消请求
            mCall.cancel();
            // Nulling the call makes a later stop or destroy skip cancellation.
            mCall = null;
        }
        mDownUrl = null;
        mPath = null;
        mHttpDownListener = null;
        mAlreadyDownLength = 0;
        mTotalLength = 0;
    }

    /**
     * 把json格式数据转成RequestBody
     *
     * @param jsonObject
     * @return 返回类型
     */
    private RequestBody changeJSON(JSONObject jsonObject) {
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject));
        return body;
    }

}
