/*
 * Callbacks from AudioRecorderWav to the UI. onFinish, onError and setAudioShortTipView arrive on
 * the recording thread, not the main thread.
 */
package com.obrinia.seven.activity.chat;

public interface AudioRecordListener {
    public void onFinish(String wavFilePath, int duration);
    public void onAudioDBChanged(int db);
    public void onStartRecord();
    public void onError();

    public void destroyTipView();
    public void initTipView();
    public void setRecordingTipView();
    public void setCancelTipView();
    public void setTimeoutTipView(int counter);

	public void setAudioShortTipView();
}
