/*
 * Plays one voice message at a time, creating a new MediaPlayer for each call; the player is
 * prepared asynchronously and started once ready. The mediaPlayer field names only the current
 * player. release() clears that field only for the same player, so a late completion or error from
 * a replaced player cannot drop a newer one.
 */
package com.obrinia.seven.im;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放语音消息（本地路径或网址），同时只播一条；播完或出错时回调 AudioPlayListener
 */
public class AudioPlayHelper {

    public interface AudioPlayListener {
        void onCompletion();

        void onError();
    }

    private MediaPlayer mediaPlayer;

    /**
     * 先停掉正在播放的语音再播新的；回调都在主线程，且晚于本方法返回
     */
    public void startPlay(String path, AudioPlayListener listener) {
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            release(mp);
            listener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release(mp);
            listener.onError();
            // Returning true tells MediaPlayer the error is handled, so the completion listener
            // does not fire as well.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release(player);
            new Handler(Looper.getMainLooper()).post(listener::onError);
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            release(mediaPlayer);
        }
    }

    private void release(MediaPlayer player) {
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }
}
