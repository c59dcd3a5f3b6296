/*
 * Keeps app data in one private SharedPreferences file: the logged-in user as a Java-serialized,
 * Base64-encoded object under one key, and plain strings under keys the callers choose. The static
 * saveObject and readObject open the file on every call, while an instance opens it once for
 * clearLogin and the string reads and writes. Both routes reach the same file, so clearLogin
 * removes what saveObject wrote.
 */
package com.obrinia.seven.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：登录用户（序列化对象，键 "user"）和各页面保存的字符串（"userName"、"address"、"UnViewCourse"）
 */
public class SharedUtils {
    private static final String NAME = "seven";
    private static final String KEY_USER = "user";
    private final SharedPreferences sp;

    public SharedUtils(Context context) {
        sp = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录用户（须实现 Serializable）
     */
    public static void saveObject(Context context, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the encoding on one line, and readObject decodes with the same flag.
            // If serialization fails, for instance on an object that is not Serializable, the
            // exception is only printed and nothing is stored.
            prefs(context).edit().putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取登录用户，未登录时为 null
     */
    public static Object readObject(Context context) {
        String value = prefs(context).getString(KEY_USER, null);
        if (value == null) {
            return null;
        }
        try {
            // A stored value that fails to decode or deserialize yields null, just as a missing
            // login does.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearLogin() {
        sp.edit().remove(KEY_USER).apply();
    }

    public void writeString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String readString(String key) {
        // Gives null for a key that was never written.
        return sp.getString(key, null);
    }
}
