/*
 * Displays one article: the id arrives as the "courseIds" extra and is posted on create. The
 * parsed reply is stored in info, and initData fills the title, view count, cover, HTML fragment
 * and video player. The share menu fetches share data on the first tap, caches it in shareInfo,
 * and reuses it afterwards. Chat and share both send logged-out users to the login screen. The
 * video library keeps static player state, so playback is released on pause and when the close
 * button is pressed.
 */
package com.obrinia.seven.activity.home.introduce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.home.WebViewFragment;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.im.RichTextWebController;
import com.obrinia.seven.model.IntroduceDetailData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;

public class IntroduceDetailsActivity extends BaseActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Request codes that route each reply in handlerRespSuccess to the details or share branch.
     */
    private static final int reqcode_introduce_details = 100;
    private static final int reqcode_get_share = 400;
    JCVideoPlayerStandard jzvdStd;
    /**
     * Stays null until the details reply arrives; initData dereferences it, so it must only run
     * after that reply.
     */
    IntroduceDetailData info;
    RelativeLayout rl_player;
    ImageView iv_play_video;
    TextView tv_close_video;
    TextView tv_title;
    TextView tv_num;
    ImageView iv_image;
    ImageView tv_chat;
    /**
     * Null until the first share reply; once set, later share taps show the dialog without a new
     * request.
     */
    ShareData shareInfo;

    RichTextWebController mRichTextWebController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_details);
        initView();
        getIntroduceDetails();
    }


    public void initView() {
        mRichTextWebController = new RichTextWebController();
        setTitle("详情");
        jzvdStd = findViewById(R.id.videoplayer);
        rl_player = findViewById(R.id.rl_player);
        iv_play_video = findViewById(R.id.iv_play_video);
        tv_close_video = findViewById(R.id.tv_close_video);
        tv_title = findViewById(R.id.tv_title);
        tv_num = findViewById(R.id.tv_num);
        iv_image = findViewById(R.id.iv_image);
        tv_chat = findViewById(R.id.tv_chat);
        tv_close_video.setOnClickListener(this);
        iv_play_video.setOnClickListener(this);
        // Toolbar menu taps, including the share action inflated in onCreateOptionsMenu, arrive in
        // onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
        tv_chat.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the back key itself, so the activity
        // stays open in that case.
        if (JCVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players stops audio and video once the screen leaves the foreground.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                if (MyApplication.getInstance().isLogin()) {
                    ChatListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.iv_play_video:
                // The container is made visible before starting, so the player is on screen when
                // playback begins from the url given in initData.
                rl_player.setVisibility(View.VISIBLE);
                jzvdStd.startVideo();
                break;
            case R.id.tv_close_video:
                // The player is released before the container is hidden; a later tap on the play
                // button starts it again.
                JCVideoPlayerStandard.releaseAllVideos();
                rl_player.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void getIntroduceDetails() {
        HashMap<String, String> params = new HashMap<>();
        // laucherActivity stores the id under "courseIds"; the server receives it as articleIds.
        params.put("articleIds", getIntent().getStringExtra("courseIds"));
        post("/api/article/info", params, "正在获取", reqcode_introduce_details);
    }


    public void share() {
        HashMap<String, String> params = new HashMap<>();
        // The same id is reused for the share request, sent as goodsIds together with a fixed type
        // value.
        params.put("goodsIds", getIntent().getStringExtra("courseIds"));
        params.put("type", String.valueOf(3));
        post("/api/share/ordinaryShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_introduce_details) {
            // info is assigned before initData because every view update there reads it.
            info = JSON.parseObject(response, IntroduceDetailData.class);
            initData();
        } else if (requestCode == reqcode_get_share) {
            shareInfo = JSON.parseObject(response, ShareData.class);
            // The dialog opens as soon as share data arrives, so the first share tap both fetches
            // and shows it.
            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        }
    }

    public void initData() {
        // Only a mold value of 2 shows the play button; any other value hides it, so the player
        // cannot be opened.
        if (info.getMold() == 2) {
            iv_play_video.setVisibility(View.VISIBLE);
        } else {
            iv_play_video.setVisibility(View.GONE);
        }

        WebViewFragment webViewFragment = WebViewFragment.newInstance(info.getContent());
        // The fragment is added inside layHtml on every initData call; onCreate requests the
        // details once.
        getSupportFragmentManager().beginTransaction().add(R.id.layHtml, webViewFragment).commit();
        // Appending an empty string turns the value into text, so setText never treats a number as
        // a resource id.
        tv_num.setText(info.getTotalView() + "");
        tv_title.setText(info.getTitle());
        Glide.with(mContext).load(info.getImage()).into(iv_image);
        jzvdStd.setUp(info.getUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        // This static flag belongs to the player library and applies to every player, so playback
        // does not resume from a saved position.
        JCVideoPlayer.SAVE_PROGRESS = false;
        // The cover image doubles as the video thumbnail, with the default image used as its
        // placeholder.
        GlideUtil.loadImage(mContext, info.getImage(), R.mipmap.default_image, jzvdStd.thumbImageView);
    }

    /**
     * Entry point used by both list screens; courseIds is read back in getIntroduceDetails and
     * share.
     */
    public static void laucherActivity(Context context, String courseIds) {
        Intent intent = new Intent(context, IntroduceDetailsActivity.class);
        intent.putExtra("courseIds", courseIds);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Logged-out users go to login; logged-in users get the cached dialog or a first share
        // request.
        if (item.getItemId() == R.id.action_share) {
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
        return false;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

}
