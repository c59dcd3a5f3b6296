/*
 * Builds absolute paths for the recorder's three files (raw PCM, WAV and MP3). Each is a fixed
 * name in one directory, so every recording overwrites the previous one. All three getters go
 * through path(), which prefers the app-specific external files directory. isSdcardExit and
 * getFileSize are separate checks that path() does not call.
 */
package com.obrinia.seven.activity.chat;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 录音文件的存放位置：应用自己的外部文件目录（无外部存储时用内部文件目录），每次录音覆盖上一次的文件
 */
public class AudioFileFuncWav {

    private static final String RAW_FILE = "RawAudio.raw";
    private static final String WAV_FILE = "FinalAudio.wav";
    private static final String MP3_FILE = "FinalAudio.mp3";

    /**
     * 是否有可写的外部存储（sdcard）
     */
    public static boolean isSdcardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件大小（字节），文件不存在时为 0
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * 原始 PCM 录音文件（不能播放）
     */
    public static String getRawFilePath(Context context) {
        return path(context, RAW_FILE);
    }

    /**
     * 加了 WAV 文件头、可播放的文件
     */
    public static String getWavFilePath(Context context) {
        return path(context, WAV_FILE);
    }

    public static String getMP3SavePath(Context context) {
        return path(context, MP3_FILE);
    }

    private static String path(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory then takes the files instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
