/*
 * Splits delimited text into a list of trimmed, non-blank strings.
 */
package com.obrinia.seven.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串格式转换
 */
public class FormatUtils {

    /**
     * 按分隔符拆成列表，空项略去
     */
    public static List<String> asList(String text, String separator) {
        List<String> list = new ArrayList<>();
        // Null or empty text gives an empty list, never null.
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // Pattern.quote makes the separator literal: " a, ,b " split on "," gives [a, b].
        for (String item : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
