/*
 * Wraps one shared OkHttpClient. Each public request method builds a Request tagged with the
 * caller's tag, resolves the URL through toUrl, builds the query or body from the params map, and
 * hands the request to send. send enqueues the call and reads the body on OkHttp's thread. It
 * judges success by the HTTP status alone in whole mode, or otherwise by the parsed BaseRespData
 * envelope, and posts the callback through the main-thread handler. getIMEI2 and getDeviceId are
 * standalone device-id helpers.
 */
package com.obrinia.seven.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.model.BaseRespData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp请求类
 * 相对路径（"/api/..."）接在 HttpUrls.BASE_URL 后面，绝对地址原样使用（都经过 HttpUrls.server）。
 * 服务器回复 {"code","msg","data"}：code == SUCCESS_CODE (200) 时 onSuccess(data, msg)，
 * 否则 onError(code, msg)（4000/4001/4002 由调用方处理为重新登录）；网络失败 onError(IO_ERROR, 异常信息)。
 * getWhole/postWhole 把整个回复体交给 onSuccess(body, "")。回调都在主线程。
 */
public class OkHttpUtils {

    /**
     * Compared with the envelope's code, not the HTTP status, so an HTTP 200 reply whose envelope
     * carries another code still goes to onError.
     */
    public static final int SUCCESS_CODE = 200;
    /**
     * Negative so it cannot be mistaken for any HTTP status passed to onError.
     */
    public static final int IO_ERROR = -1;
    /**
     * 上传文件的表单字段名
     */
    public static final String FILE_FIELD = "file";

    /**
     * Created lazily in getInstance under the class lock, so every request shares one client,
     * connection pool and dispatcher.
     */
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    }

    public static synchronized OkHttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    private static String toUrl(String url) {
        return url.startsWith("http") ? HttpUrls.server(url) : HttpUrls.makeUrl(url);
    }

    private static String toGetUrl(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. This runs on the
        // caller's thread before anything is queued, so that failure is thrown to the caller
        // instead of reaching the callback.
        HttpUrl.Builder builder = HttpUrl.get(toUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty fields so the form builder never receives null.
                builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build();
    }

    public void get(String tag, String url, Map<String, String> params, HttpCallback callback) {
        send(new Request.Builder().tag(tag).url(toGetUrl(url, params)).build(), false, callback);
    }

    /**
     * Same request as get, but whole=true skips the envelope parse. The raw body reaches
     * onSuccess, and only the HTTP status decides between success and error.
     */
    public void getWhole(String tag, String url, Map<String, String> params, HttpCallback callback) {
        send(new Request.Builder().tag(tag).url(toGetUrl(url, params)).build(), true, callback);
    }

    public void post(String tag, String url, Map<String, String> params, HttpCallback callback) {
        send(new Request.Builder().tag(tag).url(toUrl(url)).post(formBody(params)).build(), false, callback);
    }

    public void postWhole(String tag, String url, Map<String, String> params, HttpCallback callback) {
        send(new Request.Builder().tag(tag).url(toUrl(url)).post(formBody(params)).build(), true, callback);
    }

    /**
     * A null json sends "{}", so the body is a JSON object in every case.
     */
    public void postJson(String tag, String url, JSONObject json, HttpCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json == null ? "{}" : json.toJSONString());
        send(new Request.Builder().tag(tag).url(toUrl(url)).post(body).build(), false, callback);
    }

    /**
     * 多文件上传（multipart），每个文件放在字段 FILE_FIELD 下
     *
     * @param mimeType 文件类型，如 "image/*"、"audio/*"
     */
    public void uploadFile(String tag, String url, List<String> filePaths, Map<String, String> params,
                           String mimeType, HttpCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // A null mimeType gives file parts with no Content-Type; MediaType.parse also returns null
        // for a string it cannot parse.
        MediaType type = mimeType == null ? null : MediaType.parse(mimeType);
        // filePaths must not be null, and an empty list sends only the form fields. A file is read
        // only when the body is written, so a missing file surfaces as an IO failure through
        // onFailure.
        for (String path : filePaths) {
            File file = new File(path);
            // Every file uses the same field name, so the server receives repeated parts told
            // apart by file name.
            builder.addFormDataPart(FILE_FIELD, file.getName(), RequestBody.create(type, file));
        }
        send(new Request.Builder().tag(tag).url(toUrl(url)).post(builder.build()).build(), false, callback);
    }

    private void send(Request request, final boolean whole, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, IO_ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory on OkHttp's background thread. Closing
                // the response right after releases the connection.
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (whole) {
                    if (response.isSuccessful()) {
                        success(callback, body, "");
                    } else {
                        error(callback, response.code(), "HTTP " + response.code());
                    }
                    return;
                }
                BaseRespData resp;
                try {
                    resp = JSON.parseObject(body, BaseRespData.class);
                } catch (Exception e) {
                    resp = null;
                }
                // A missing envelope, from an empty body or a failed parse, falls back to the HTTP
                // status. For example, an HTML 502 page gives onError(502, "HTTP 502").
                if (resp == null) {
                    error(callback, response.code(), "HTTP " + response.code());
                } else if (resp.code == SUCCESS_CODE) {
                    success(callback, resp.data, resp.msg);
                } else {
                    // For example, {"code":4001,"msg":"x"} gives onError(4001, "x"). A null msg
                    // becomes "" here, while the success path passes msg as received.
                    error(callback, resp.code, resp.msg == null ? "" : resp.msg);
                }
            }
        });
    }

    private void success(final HttpCallback callback, final String data, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, msg);
            }
        });
    }

    private void error(final HttpCallback callback, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * 设备标识（无需 Context），由设备的 Build 信息生成
     */
    public static String getIMEI2() {
        String s = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Only build constants go into the hash, so devices of the same model and build get the
        // same id. toHexString prints a negative hash in its unsigned 8-digit form, so the result
        // is "35" followed by 1 to 8 hex digits.
        return "35" + Integer.toHexString(s.hashCode());
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, and the Build-based
        // id is used instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? getIMEI2() : id;
    }
}
