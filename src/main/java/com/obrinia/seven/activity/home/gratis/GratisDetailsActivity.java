/*
 * Shows one course's details. It reads courseId (and an optional isExperience flag) from the
 * launching Intent, then requests the course info. Every network result arrives in
 * handlerRespSuccess and is dispatched by request code: course info fills the texts, collect icon,
 * image banner and the two tabs; the share response opens a ShareDialog; collect or cancel
 * responses flip the local enshrine value and icon. Sharing, collecting, customer service and
 * purchase all require login and otherwise open LoginActivity. Collecting and purchasing also do
 * nothing until the course info has arrived.
 */
package com.obrinia.seven.activity.home.gratis;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.home.AlonePayActivity;
import com.obrinia.seven.activity.home.CatalogListFragment;
import com.obrinia.seven.activity.home.CourseEvaluationListActivity;
import com.obrinia.seven.activity.home.WebViewFragment;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.MyPageAdapter;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.GratisDetailsData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GratisDetailsActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, MZHolderCreator, View.OnClickListener {
    /**
     * fragments and titles are parallel lists: the fragment at index i is shown under the tab
     * title at index i. Both are filled only when the course info response arrives.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    MZBannerView banner;
    XTabLayout xTablayout;
    ViewPager viewpager;
    TextView tv_title, tv_content, tv_order_status, tvCoupon, tv_purchase, tv_price, tv_collect, tv_customer_service, tv_group_purchase;
    LinearLayout ll_comment_list;
    String courseId;
    /**
     * info is null until the course info response is parsed. The click handlers check for null
     * before using it, and its enshrine field holds the current collect state.
     */
    GratisDetailsData info;
    /**
     * Caches the share data after the first successful share request. Later share taps reuse it
     * and do not request it again.
     */
    ShareData shareInfo;
    /**
     * The four request codes must stay distinct, because handlerRespSuccess tells responses apart
     * only by these values.
     */
    private static int reqcode_get_data = 200;
    private static int reqcode_get_share = 300;
    private static final int reqcode_collect = 500;
    private static final int reqcode_uncollect = 400;
    boolean isExperience = false;//体验购买时显示代金券信息

    public static void laucherActivity(Context context, String courseId) {
        Intent starter = new Intent(context, GratisDetailsActivity.class);
        starter.putExtra("courseId", courseId);
        context.startActivity(starter);
    }

    /***
     * 体验购买页面，isExperience 为 true
     ***/
    public static void actionStartForExperience(Context context, String courseId) {
        Intent starter = new Intent(context, GratisDetailsActivity.class);
        starter.putExtra("courseId", courseId);
        starter.putExtra("isExperience", true);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gratis_details);
        initView();
        getData();
    }

    public void initView() {
        setTitle("课程详情");
        // courseId is used unchanged in every request below: info, catalog, share, collect and
        // evaluations.
        courseId = getIntent().getStringExtra("courseId");
        isExperience = getIntent().getBooleanExtra("isExperience", false);
        tv_purchase = findViewById(R.id.tv_purchase);
        xTablayout = findViewById(R.id.xTablayout);
        viewpager = findViewById(R.id.viewpager);
        tvCoupon = findViewById(R.id.tvCoupon);
        banner = findViewById(R.id.banner);
        resetBannerSize(banner, 10);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_price = findViewById(R.id.tv_price);
        tv_order_status = findViewById(R.id.tv_order_status);
        ll_comment_list = findViewById(R.id.ll_comment_list);
        tv_collect = findViewById(R.id.tv_collect);
        tv_customer_service = findViewById(R.id.tv_customer_service);
        tv_group_purchase = findViewById(R.id.tv_group_purchase);
        tv_collect.setOnClickListener(this);
        ll_comment_list.setOnClickListener(this);
        tv_customer_service.setOnClickListener(this);
        tv_group_purchase.setOnClickListener(this);

        mToolbar.setOnMenuItemClickListener(this);
        // The purchase button is always hidden on this screen.
        tv_purchase.setVisibility(View.GONE);
        // The coupon line is only shown in experience mode. Its text is filled after the course
        // info loads.
        tvCoupon.setVisibility(isExperience ? View.VISIBLE : View.GONE);
    }

    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The single course id is sent under the key "courseIds".
        map.put("courseIds", courseId);
        get("/api/videoCourse/info", map, "获取数据", reqcode_get_data);
    }

    public void share() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsIds", courseId);
        map.put("type", String.valueOf(2));
        post("/api/share/ordinaryShare", map, "获取分享数据", reqcode_get_share);
    }

    public void collect() {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseOrGoodsIds", courseId);
        // Collect and cancel send the same parameters; only the endpoint and request code differ.
        map.put("type", "1");
        post("/api/enshrine/enshrine", map, "收藏中...", reqcode_collect);
    }

    public void unCollect() {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseOrGoodsIds", courseId);
        map.put("type", "1");
        post("/api/enshrine/cancel", map, "取消收藏中...", reqcode_uncollect);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_get_data) {
            info = JSON.parseObject(response, GratisDetailsData.class);
            // If parsing yields null, the method returns before touching any view, and info stays
            // null.
            if (info == null) return;
            // An enshrine value of "1" means collected: it shows the selected icon, and a tap on
            // tv_collect then cancels. Any other value counts as not collected.
            if (info.enshrine.equals("1")) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
                tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
                tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            tv_title.setText(info.title);
            tv_content.setText(info.describe);
            tv_order_status.setText(info.homework + "次");
            tv_price.setText("￥" + info.price);
            // The banner setup sits in its own try block, so a failure here (for example, missing
            // images) is only logged and the tabs below are still built.
            try {
                banner.setDelayedTime(5000);
                // images is a comma-separated list. For example, "a.jpg,b.jpg" gives two banner
                // pages, each bound by BannerViewHolder.
                List<String> list = Arrays.asList(info.images.split(","));
                banner.setPages(list, this);
                banner.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tab order is fixed: the course's HTML content goes first, then the catalog for
            // courseId, matching the titles added next.
            fragments.add(WebViewFragment.newInstance(info.content));
            fragments.add(CatalogListFragment.getInstance(courseId));
            titles.add("详情");
            titles.add("目录");
            MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), fragments, titles);
            viewpager.setAdapter(adapter);
            // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate them.
            viewpager.setOffscreenPageLimit(2);
            xTablayout.setupWithViewPager(viewpager);
            if (isExperience) {
                tvCoupon.setText("可得代金券" + info.couponsNum + "张，共" + info.couponsMoney + "元");
            }
        } else if (requestCode == reqcode_get_share) {
            shareInfo = JSON.parseObject(response, ShareData.class);
            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        } else if (requestCode == reqcode_collect) {
            // The local state is updated only after the server succeeds, so the next tap on
            // tv_collect cancels instead of collecting again.
            info.enshrine = String.valueOf(1);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (requestCode == reqcode_uncollect) {
            // Setting "2" makes the state read as not collected, because only "1" counts as
            // collected.
            info.enshrine = String.valueOf(2);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Share needs a logged-in user; it reuses cached shareInfo when present and otherwise
            // calls share().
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
        // Returning false leaves the menu click unconsumed.
        return false;
    }

    @Override
    public MZViewHolder createViewHolder() {
        return new BannerViewHolder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_list:
                CourseEvaluationListActivity.laucherActivity(mContext, courseId);
                break;
            case R.id.tv_collect:
                if (MyApplication.getInstance().isLogin()) {
                    // Before the course info loads, info is null and a tap on tv_collect does
                    // nothing.
                    if (info != null) {
                        if (info.enshrine.equals("1")) {
                            unCollect();
                        } else {
                            collect();
                        }
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_customer_service:
                if (MyApplication.getInstance().isLogin()) {
                    ChatListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_group_purchase:
                if (MyApplication.getInstance().isLogin()) {
                    if (info != null) {
                        // Purchase uses info.ids from the loaded course rather than courseId, so it
                        // also waits for info to be set.
                        AlonePayActivity.laucherActivity(mContext,false,String.valueOf(info.ids));
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
        }
    }

    /**
     * A non-static inner class. createView stores the ImageView, and onBind loads the page's image
     * URL into that same view.
     */
    class BannerViewHolder implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            GlideUtil.loadImageAllCircle(context, data, 0, 10, mImageView);

        }
    }
}
