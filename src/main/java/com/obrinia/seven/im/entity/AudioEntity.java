/*
 * Mutable bean for a voice message's content; its getter and setter pairs let it be filled from,
 * and written back to, its two JSON keys.
 */
package com.obrinia.seven.im.entity;

/**
 * 语音消息内容：{"duration":..,"audioPath":".."}，时长为秒
 */
public class AudioEntity {

    private int duration;
    private String audioPath;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
