/*
 * Builds the JSON text frames sent over the chat socket. Every frame starts from a shared base:
 * type "user", sendType 0, the numeric user id when one is set, and a device id. An "index" then
 * marks the frame kind: 0 heartbeat, 1 login, 2 chat message, 3 logout. Chat messages add a nested
 * "message" object and a "msgType" of 0 for text, 1 for image or 2 for audio. Every builder
 * returns the finished object as a JSON string.
 */
package com.obrinia.seven.activity.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.http.OkHttpUtils;
import com.obrinia.seven.model.UserData;

public class NettyMessageResolver {

    /**
     * 创建发送的JSONObject
     */
    private static JSONObject createLocalSendJSONObject() {
        // Returns a new object on each call, so frames never share fields.
        JSONObject sendJSONObject = new JSONObject();
        sendJSONObject.put("type", "user");
        sendJSONObject.put("sendType", 0);
        UserData userObject = MyApplication.getInstance().getCurrentUser();
        // userId is left out when there is no user or the id is empty. Otherwise it must parse as
        // a long.
        if (userObject != null && !TextUtils.isEmpty(userObject.getUserids())) {
            sendJSONObject.put("userId", Long.parseLong(MyApplication.getInstance().getCurrentUser().getUserids()));
        }
        sendJSONObject.put("device", OkHttpUtils.getIMEI2());
        return sendJSONObject;
    }

    /**
     * 创建心跳包
     */
    public static String createRequestMsgForHeartBeat() {
        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("index", 0);
        return sendJSONObject.toJSONString();
    }

    /**
     * 创建登录消息
     */
    public static String createRequestMsgForLogin() {
        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("index", 1);
        return sendJSONObject.toJSONString();
    }

    /**
     * 创建登出消息
     */
    public static String createRequestMsgForLogout() {
        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("index", 3);
        return sendJSONObject.toJSONString();
    }

    /**
     * 创建发送消息
     */

    public static String createRequestMsgForSendTextMessage(String message) {
        // The text is wrapped in its own object, so the frame's "message" field is a nested object
        // such as {"message":"hi"} rather than a bare string.
        JSONObject message_send = new JSONObject();
        message_send.put("message", message);

        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("message", message_send);
        sendJSONObject.put("msgType", 0);
        sendJSONObject.put("index", 2);

        return sendJSONObject.toJSONString();
    }

    public static String createRequestMsgForSendAudioMessage(String audioPath, int duration) {
        JSONObject message = new JSONObject();
        // duration is whatever the caller passes; the chat screen passes the recorded length in
        // seconds.
        message.put("duration", duration);
        message.put("audioPath", audioPath);

        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("message", message);
        sendJSONObject.put("index", 2);
        sendJSONObject.put("msgType", 2);
        return sendJSONObject.toJSONString();
    }

    public static String createRequestMsgForSendImageMessage(String imagePath, int width, int height) {
        JSONObject message = new JSONObject();
        // width and height are the pixel size the caller measured for the image. imagePath is the
        // server path returned by the upload.
        message.put("width", width);
        message.put("height", height);
        message.put("imagePath", imagePath);

        JSONObject sendJSONObject = createLocalSendJSONObject();
        sendJSONObject.put("message", message);
        sendJSONObject.put("index", 2);
        sendJSONObject.put("msgType", 1);
        return sendJSONObject.toJSONString();
    }
}
