/*
 * Shows one volunteer entry, fetched by the id passed in the "id" extra. The response fills the
 * title, remark, amount and an HTML content fragment, and then shows either a video thumbnail with
 * a play icon or an image banner, depending on the data type. Sharing is triggered from the
 * toolbar menu: it needs a login, and it fetches share data once and then reuses the cached copy.
 * Videos are released when the activity pauses, and the back key goes to the player first.
 */
package com.obrinia.seven.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.SpirteerBannerViewHolder;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.model.VolunteerDetailsData;
import com.obrinia.seven.util.FormatUtils;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公益详情
 */
public class SpiritedDetailsActivity extends BaseActivity implements MZHolderCreator, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * The request codes separate the details response from the share response in
     * `handlerRespSuccess`.
     */
    private static final int reqcode_spirted_details = 100;
    private static final int reqcode_get_share = 400;

    MZBannerView<String> banner;
    private TextView tv_title;
    private TextView tv_remark;
    private TextView tv_price;//价格
    /**
     * Null until the details response arrives; the play button handler reads its video from here.
     */
    VolunteerDetailsData info;

    JCVideoPlayerStandard videoplayer;
    private RelativeLayout rl_player;
    private ImageView thumb;
    private ImageView iv_play_video;
    TextView tv_close_video;

    /**
     * Kept after the first share request so later menu taps open the dialog directly.
     */
    ShareData shareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spirited_details);
        initView();

        getData();
    }

    public void initView() {
        LL.V("我的公益详情页++++");
        setTitle("详情");
        banner = findViewById(R.id.banner);
        tv_title = findViewById(R.id.tv_title);
        tv_remark = findViewById(R.id.tv_remark);
        tv_price = findViewById(R.id.tv_price);
        iv_play_video = findViewById(R.id.iv_play_video);
        thumb = findViewById(R.id.thumb);
        rl_player = findViewById(R.id.rl_player);
        videoplayer = findViewById(R.id.videoplayer);
        tv_close_video = findViewById(R.id.tv_close_video);
        tv_close_video.setOnClickListener(this);

        iv_play_video.setOnClickListener(this);

        // Menu clicks are delivered through the toolbar listener, and `mToolbar` comes from
        // BaseActivity.
        mToolbar.setOnMenuItemClickListener(this);

    }

    /**
     * The same id string is later sent as volunteerIds when loading details and as goodsIds when
     * sharing.
     */
    public static void laucherActivity(Context mContext, String id) {
        Intent intent = new Intent(mContext, SpiritedDetailsActivity.class);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerIds", getIntent().getStringExtra("id"));

        post("/api/volunteer/info", params, "正在查询公益详情", reqcode_spirted_details);
    }

    /**
     * 获取分享数据
     */
    public void share() {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", getIntent().getStringExtra("id"));
        // The type parameter is always sent as "4" for this screen.
        params.put("type", String.valueOf(4));

        post("/api/share/ordinaryShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String response, String msg) {
        super.handlerRespSuccess(reqCode, response, msg);
        if (reqCode == reqcode_spirted_details) {
            info = JSON.parseObject(response, VolunteerDetailsData.class);
            tv_title.setText(info.getTitle());
            tv_remark.setText(info.getRemark());
            tv_price.setText("" + info.getMoney());

            // The HTML content fragment is added, not replaced, into layHtml each time a details
            // response is handled.
            WebViewFragment webFragment = WebViewFragment.newInstance(info.getContent());
            getSupportFragmentManager().beginTransaction().add(R.id.layHtml, webFragment).commit();


            // A data type of 2 shows the video thumbnail (generated from the video's path) and the
            // play icon and hides the banner; any other value shows the banner instead.
            if (info.getDataType() == 2) {//视频
                iv_play_video.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(GlideUtil.generateOssThumbPath(info.getVideo())).into(thumb);
                banner.setVisibility(View.GONE);
            } else {
                //banner图
                banner.setVisibility(View.VISIBLE);
                try {
                    // The banner moves to the next page every 5000 ms.
                    banner.setDelayedTime(5000);
                    List<String> banners;
                    // When the images string is empty, the single img value becomes the only page;
                    // otherwise the string is split on commas, so "a,b" gives two pages. An
                    // exception here leaves the banner without pages.
                    if (info.getImages().isEmpty()) {
                        banners = new ArrayList<>();
                        banners.add(info.getImg());
                    } else {
                        banners = FormatUtils.asList(info.getImages(), ",");
                    }
                    banner.setPages(banners, this);
                    banner.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_play_video.setVisibility(View.GONE);
                thumb.setVisibility(View.GONE);

            }

            // The embedded player is set up whenever a video path exists, whatever the data type,
            // using the full-screen window mode and an empty title.
            if (!info.getVideo().isEmpty()) {
                videoplayer.setUp(info.getVideo(), JCVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN, "");
            }

        } else if (reqCode == reqcode_get_share) {
            shareInfo = JSON.parseObject(response, ShareData.class);

            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        }
    }

    @Override
    public MZViewHolder createViewHolder() {
        // Creates the holder that renders each banner page.
        return new SpirteerBannerViewHolder();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.action_share) {
            // A logged-out user is sent to the login screen, and the share is not retried
            // afterwards.
            if (MyApplication.getInstance().isLogin()) {
                if (shareInfo != null) {
                    new ShareDialog(mContext, this, "分享", shareInfo, "").show();
                } else {
                    share();
                }
            } else {
                LoginActivity.laucherActivity(mContext);
            }


        }

        // Returning false marks the menu click as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_video:
                // Opens the full video screen with this entry's video path and 0.
                VideoPlayActivity.laucherActivity(mContext, info.getVideo(), 0);
                break;
            case R.id.tv_close_video:
                // Closing stops every player before hiding the player container.
                JCVideoPlayerStandard.releaseAllVideos();
                rl_player.setVisibility(View.GONE);
                break;
        }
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
        // Releasing all videos here stops playback whenever the activity leaves the foreground.
        JCVideoPlayerStandard.releaseAllVideos();
    }
}
