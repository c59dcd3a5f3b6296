/*
 * Hashes UTF-8 text with MD5 and returns the 16 digest bytes as 32 lowercase hex characters.
 */
package com.obrinia.seven.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5（32 位小写十六进制），密码上传前加密
 */
public class MD5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as ff, and %02x
                // pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends up here, wrapped as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
