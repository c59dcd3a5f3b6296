/*
 * Plays the video at the "videoUrl" intent extra once the play overlay is tapped. The overlay is
 * hidden during playback and shown again when the video ends, so it can be tapped to play again;
 * the back icon closes the screen.
 */
package com.obrinia.seven.activity.mine.task;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    VideoView video_view;
    private MediaController mMediaController;

    ImageView iv_play;

    ImageView picture_left_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_video_play);
        video_view = findViewById(R.id.video_view);
        iv_play = findViewById(R.id.iv_play);
        picture_left_back = findViewById(R.id.picture_left_back);
        picture_left_back.setOnClickListener(this);
        iv_play.setVisibility(View.VISIBLE);
        iv_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_left_back:
                finish();
                break;
            case R.id.iv_play:
                initNetVideo();
                iv_play.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on every play tap and attaches a new MediaController each time. It then sets the path
     * from the intent and starts playback. The completion listener shows the play overlay again so
     * the video can be replayed.
     */
    private void initNetVideo() {
        // 初始化
        mMediaController = new MediaController(this);
        video_view.setMediaController(mMediaController);

        //设置要播放的视频路径
        video_view.setVideoPath(getIntent().getStringExtra("videoUrl"));
        video_view.start();
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_play.setVisibility(View.VISIBLE);
            }
        });
    }
}
