package com.obrinia.seven.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 剩余时间: the time left until endTime (yyyy-MM-dd HH:mm:ss) as hours:mm:ss; "0:00:00" once
     * it is past, as the callers show when the time can't be read.
     */
    public static String ShengYuShiJian(String endTime) {
        long left = 0;
        try {
            left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            LL.V("endTime " + endTime);
        }
        long seconds = Math.max(left, 0) / 1000;
        return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
