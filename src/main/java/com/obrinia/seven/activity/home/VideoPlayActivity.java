/*
 * Plays a single video from the "url" intent extra in a JC standard player, using the same URL for
 * the thumbnail. The back key goes to the player first, and all players are released on pause and
 * on destroy so that playback stops when the screen goes away.
 */
package com.obrinia.seven.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.util.GlideUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayActivity extends BaseActivity {

    String url;
    JCVideoPlayerStandard jcVideoPlayerStandard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initView();
    }

    public void initView() {
        setTitle("视频");
        url = getIntent().getStringExtra("url");
        jcVideoPlayerStandard = findViewById(R.id.videoplayer);

        jcVideoPlayerStandard.setUp(url, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL,
                "");
        GlideUtil.loadImage(mContext, url, 0, jcVideoPlayerStandard.thumbImageView);

    }

    /**
     * Opens the player on a video's url; the id of the catalog entry is not used here.
     */
    public static void laucherActivity(Context context, String url, int id) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JCVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback as soon as the screen leaves the foreground; onDestroy
        // releases again.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JCVideoPlayerStandard.releaseAllVideos();
    }
}
