/*
 * Shows a course's details page: an image banner, the title, the section and learner counts, and
 * two tabs holding a web detail fragment and the catalog fragment. onCreate fetches the details
 * for the courseIds extra. Every response comes back through handlerRespSuccess keyed by its
 * request tag, and the detail response drives getDetails, which fills the views and builds the
 * tabs. The buttons then use the stored info to invite, buy, collect and promote. The toolbar
 * action uses the ordinary share and the invite button uses the distribution share, and both
 * payloads are cached after their first fetch so later taps open ShareDialog directly.
 */
package com.obrinia.seven.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.home.AlonePayActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.MyPageAdapter;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.DistributionDetailsData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.LogUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 课程详情界面
 */
public class DistributionDetailsActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, MZHolderCreator {
    TextView tv_purchase;
    TextView tv_group_purchase;
    XTabLayout xTablayout;
    ViewPager viewpager;
    MZBannerView bannerView;
    TextView tv_title;
    TextView tv_num;
    Button button;
    TextView tv_collect;
    TextView tv_chat;

    /**
     * Tab pages in the order detail, then catalog; filled only by getDetails, matching the order
     * of the titles built there.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Parsed detail response; it stays null until the response arrives, so the handlers that need
     * the course ids or the collect state check it first.
     */
    DistributionDetailsData info;
    ShareData shareInfo;
    /**
     * Cached share payloads: shareInfo from the ordinary share serves the toolbar action, and
     * shareInfoFx from the distribution share serves the invite button.
     */
    ShareData shareInfoFx;

    /**
     * Each post gets its own tag so handlerRespSuccess can tell the responses apart.
     */
    private static final int reqcode_get_detail = 100;
    private static final int reqcode_get_collection = 200;
    private static final int reqcode_get_uncollection = 300;
    private static final int reqcode_get_share = 400;
    private static final int reqcode_get_share_fx = 500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_details);
        initView();
        initData();
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner turns again only once the details have given it pages.
        if (info != null && !TextUtils.isEmpty(info.getImages())) {
            bannerView.start();
        }
    }

    public void initView() {
        setTitle("课程详情");
        LL.V("课程详情 222");
        tv_purchase = findViewById(R.id.tv_purchase);
        tv_group_purchase = findViewById(R.id.tv_group_purchase);
        xTablayout = findViewById(R.id.xTablayout);
        viewpager = findViewById(R.id.viewpager);
        bannerView = findViewById(R.id.banner);
        resetBannerSize(bannerView, 10);
        tv_title = findViewById(R.id.tv_title);
        tv_num = findViewById(R.id.tv_num);
        button = findViewById(R.id.button);
        tv_collect = findViewById(R.id.tv_collect);
        tv_chat = findViewById(R.id.tv_chat);

        tv_chat.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        button.setOnClickListener(this);
        tv_group_purchase.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);

        mToolbar.setOnMenuItemClickListener(this);
    }

    public void initData() {
        // tv_purchase is labelled invite and opens the distribution share in onClick, while
        // tv_group_purchase is labelled buy and opens the payment screen.
        tv_purchase.setText("邀请");
        tv_group_purchase.setText("购买");
    }

    public static void laucherActivity(Context context, String courseIds) {
        Intent intent = new Intent(context, DistributionDetailsActivity.class);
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
        if (item.getItemId() == R.id.action_share) {
            if (MyApplication.getInstance().isLogin()) {
                // Without a cached payload, share posts a request and the response handler opens
                // the dialog. If info has not arrived yet, share returns without posting and the
                // tap does nothing.
                if (shareInfo != null) {
                    ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfo, "");
                    shareDialog.show();
                } else {
                    share();
                }
            } else {
                LoginActivity.laucherActivity(mContext);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // The promotion button needs the course ids from info, so it does nothing until
                // the details have loaded.
                if (info == null) {
                    return;
                }
                String ids = String.valueOf(info.getIds());
                DisShareActivity.laucherActivity(mContext, ids);
                break;
            case R.id.tv_chat:
                if (MyApplication.getInstance().isLogin()) {
                    ChatListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_collect:
                if (info == null) {
                    break;
                }
                // An enshrine value of 2 means not collected and 1 means collected, so the tap
                // toggles the state; the response handler then updates info and the icon.
                if (info.getEnshrine() == 2) {  //未收藏 去收藏
                    collect();
                } else {    //取消收藏
                    unCollect();
                }
                break;
            case R.id.tv_group_purchase:
                if (MyApplication.getInstance().isLogin()) {
                    // The buy tap opens AlonePayActivity, passing false and the course ids, only
                    // once the details have loaded; a logged-in tap before that does nothing.
                    if (info != null)
                    AlonePayActivity.laucherActivity(mContext, false, String.valueOf(info.getIds()));
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_purchase:

                // On the first tap sharefx fetches the distribution payload and the response opens
                // the dialog; later taps reuse shareInfoFx.
                if (shareInfoFx != null) {
                    ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfoFx, "");
                    shareDialog.show();
                } else {
                    sharefx();
                }

                break;
            default:
                break;
        }
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        String courseIds = getIntent().getStringExtra("courseIds");
        LL.V("courseIds = " + courseIds);
        // The courseIds extra is sent under the key classifyIds for the detail request, while
        // collect and unCollect send the same extra as courseOrGoodsIds.
        params.put("classifyIds", courseIds);
        post("/api/videoPlace/info", params, "正在获取详情", reqcode_get_detail);
    }

    /**
     * 收藏
     */
    public void collect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", getIntent().getStringExtra("courseIds"));
        params.put("type", "1");
        post("/api/enshrine/enshrine", params, "", reqcode_get_collection);
    }

    /**
     * 取消收藏
     */
    public void unCollect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", getIntent().getStringExtra("courseIds"));
        params.put("type", "1");
        post("/api/enshrine/cancel", params, "", reqcode_get_uncollection);
    }

    /**
     * 分享普通
     */
    public void share() {
        HashMap<String, String> params = new HashMap<>();
        // Returns before posting when the details are missing, because the request needs
        // info.getIds().
        if (info == null) return;
        params.put("goodsIds", String.valueOf(info.getIds()));
        params.put("type", String.valueOf(2));
        post("/api/share/ordinaryShare", params, "获取分享数据", reqcode_get_share);
    }

    /**
     * 分享分销
     */
    public void sharefx() {
        HashMap<String, String> params = new HashMap<>();
        if (info == null) return;
        params.put("courseIds", String.valueOf(info.getIds()));
        post("/api/share/salesShare", params, "获取分享数据", reqcode_get_share_fx);
    }

    @Override
    protected void handlerRespSuccess(int tag, String response, String msg) {
        super.handlerRespSuccess(tag, response, msg);
        if (tag == reqcode_get_detail) {
            // Each detail response replaces info, and getDetails then renders it.
            info = JSON.parseObject(response, DistributionDetailsData.class);
            getDetails();
        } else if (tag == reqcode_get_collection) {
            // Both collect handlers use info directly; they are reached only through the
            // tv_collect tap, which requires info to be set.
            info.setEnshrine(1);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        } else if (tag == reqcode_get_uncollection) {
            info.setEnshrine(2);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (tag == reqcode_get_share) {
            // The payload is cached here, so later toolbar taps skip the request.
            shareInfo = JSON.parseObject(response, ShareData.class);
            ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfo, "");
            shareDialog.show();
        } else if (tag == reqcode_get_share_fx) {
            shareInfoFx = JSON.parseObject(response, ShareData.class);
            ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfoFx, "");
            shareDialog.show();
        }
    }

    /**
     * 拿到详情数据
     */
    public void getDetails() {
        LogUtils.LOGE("info", "推荐赚钱:"+info.getBuy());
        // Example: a getBuy value of 12.5 gives the label 推广赚钱（可赚￥12.5元）.
        button.setText(String.format("推广赚钱（可赚￥%s元）", info.getBuy()));
        if (!TextUtils.isEmpty(info.getImages())) {
            // images holds comma-separated URLs; e.g. "a,b,c" yields three banner pages that
            // auto-advance every 5000 ms while the screen is shown. With no images the banner is
            // never given pages or started.
            List<String> strings = Arrays.asList(info.getImages().split(","));
            bannerView.setDelayedTime(5000);
            bannerView.setPages(strings, this);
            bannerView.start();
        }

        tv_title.setText(info.getTitle());
        tv_num.setText(String.format("已更新%s节     %s人在学", info.getSection(), info.getStudy()));
        // Each call appends two pages: the detail tab gets info's content string and the catalog
        // tab gets the course ids.
        fragments.add(DistributionWebFragment.newInstance(info.getContent()));
        fragments.add(DistributionCatalogListFragment.newInstance(String.valueOf(info.getIds())));

        List<String> fragmentTitle = new ArrayList<>();
        fragmentTitle.add("详情");
        fragmentTitle.add("目录");
        MyPageAdapter myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, fragmentTitle);
        viewpager.setAdapter(myPageAdapter);
        // A limit of 5 is more than the two pages, so both tab fragments stay attached when the
        // user switches tabs.
        viewpager.setOffscreenPageLimit(5);
        xTablayout.setupWithViewPager(viewpager);

        // The initial icon follows the server's enshrine value: 1 shows the selected icon and any
        // other value shows the normal one.
        if (info.getEnshrine() == 1){
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * 创建viewholder
     */
    @Override
    public MZViewHolder createViewHolder() {
        // The banner calls this for its pages, and each holder keeps its own image view.
        return new BannerViewHolder();
    }

    /**
     * banner holder
     */
    class BannerViewHolder implements MZViewHolder<String> {
            /**
             * Set in createView and used by onBind for the same page.
             */
            private ImageView mImageView;
            @Override
            public View createView(Context context) {
                View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                mImageView =  view.findViewById(R.id.banner_image);
                return view;
            }

            @Override
            public void onBind(Context context, int i, String s) {
                // Loads the URL with the same GlideUtil helper the share card uses, passing 0
                // where that screen passes a default image resource.
                GlideUtil.loadImageAllCircle(context, s, 0, 10,mImageView);
            }
        }
    }
