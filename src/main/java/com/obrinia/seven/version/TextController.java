/*
 * Formats download progress as "done/total", with each side sized by FileUtils.asFormatSize, for
 * DownloadApkDialog's progress text.
 */
package com.obrinia.seven.version;

import com.obrinia.seven.util.FileUtils;

public class TextController {

    public static String asDownloadProgressStr(int progress, int total) {
        return String.format("%1$s/%2$s", FileUtils.asFormatSize(progress), FileUtils.asFormatSize(total));
    }
}
