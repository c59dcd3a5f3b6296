/*
 * Defines numeric status codes starting at 1000, and getErrorInfo turns a code into a short
 * message string.
 */
package com.obrinia.seven.activity.chat;

import android.content.Context;
import android.content.res.Resources;

public class ErrorCode {
    public final static int SUCCESS = 1000;

    /**
     * 没有SD卡
     */
    public final static int E_NOSDCARD = 1001;
    /**
     * 状态错误，已经再录音状态了或者播放状态等
     */
    public final static int E_STATE_RECODING = 1002;
    public final static int E_UNKOWN = 1003;

    /**
     * 根据错误码返回具体的信息
     */
    public static String getErrorInfo(Context paramContext, int paramInt) throws Resources.NotFoundException {
        // Any code not listed, including E_UNKOWN, falls to the default message. The Context
        // argument is not read.
        switch (paramInt) {
            default:
                return "无法识别";

            case SUCCESS:
                return "success";
            case E_NOSDCARD:
                return "没有SD";
            case E_STATE_RECODING:
               return "正在录音或播放";
        }
    }
}
