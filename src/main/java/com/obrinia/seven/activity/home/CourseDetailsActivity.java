/*
 * Shows one course: it reads the id and flags from the launching Intent, requests the course info,
 * and fills the prices, collect state, banner and a two-tab pager from the reply. Every network
 * call goes through post with a request code, and handlerRespSuccess dispatches on that code. info
 * stays null until the details reply arrives, so click handlers that need it do nothing before
 * then. Collect, purchase, chat and share require a logged-in user and otherwise open the login
 * screen. Share data is fetched on first use and kept in shareInfo, so later taps show the dialog
 * without a new request.
 */
package com.obrinia.seven.activity.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.MyPageAdapter;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.CourseDetailsData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//课程详情
public class CourseDetailsActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, MZHolderCreator {
    /**
     * Request codes given to post and matched in handlerRespSuccess to route each reply to its
     * branch.
     */
    private static final int reqcode_uncollect = 100;
    private static final int reqcode_collect = 200;
    private static final int reqcode_course_details = 300;
    private static final int reqcode_get_share = 400;
    XTabLayout xTablayout;
    ViewPager viewpager;
    TextView tv_purchase;
    TextView tv_group_purchase;
    LinearLayout ll_puchase_bottom;
    TextView tvBottomChat;
    TextView tv_collect;
    TextView tv_title;
    TextView tv_price;
    TextView tv_totalView;
    TextView tvAddress;
    MZBannerView banner;
    LinearLayout ll_comment_list;

    ImageView tv_customer_service;

    /**
     * Pager pages and their tab titles, filled in the same order by details: index 0 is the web
     * detail page and index 1 is the catalog.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * Course id from the "id" extra. It is sent under the key courseOrGoodsIds, courseIds or
     * goodsIds, depending on the endpoint.
     */
    String courseOrGoodsIds;
    /**
     * Parsed course details, null until the details reply arrives. Its enshrine value is updated
     * in place after collect or uncollect succeeds.
     */
    CourseDetailsData info;
    /**
     * Cached share payload, null until the first share request succeeds.
     */
    ShareData shareInfo;
    /**
     * Read from the "isBuy" extra, false when absent; initData uses it to show either the purchase
     * bar or the floating chat icon.
     */
    boolean isBuy;
    /**
     * Set only by actionStartForMineClass; it is handed to the catalog fragment when the "tag"
     * extra is present.
     */
    String remark;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        initView();
        initData();
        // Runs after initView has read the id from the Intent, because courseDetails sends
        // courseOrGoodsIds.
        courseDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner turns only once details() has given it its pages.
        if (info != null) {
            banner.start();
        }
    }

    public void initView() {
        setTitle("课程详情");
        LL.V("课程详情 页面 --  111");
        // Extras are read first so that initData and courseDetails can rely on them.
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        remark = getIntent().getStringExtra("remark");
        courseOrGoodsIds = getIntent().getStringExtra("id");
        xTablayout = findViewById(R.id.xTablayout);
        viewpager = findViewById(R.id.viewpager);
        tv_purchase = findViewById(R.id.tv_purchase);
        tv_group_purchase = findViewById(R.id.tv_group_purchase);
        ll_puchase_bottom = findViewById(R.id.ll_puchase_bottom);
        // tv_customer_service holds the ImageView with id tv_customer_service2, while tvBottomChat
        // holds the TextView with id tv_customer_service. onClick treats both ids the same way.
        tv_customer_service = findViewById(R.id.tv_customer_service2);
        tvBottomChat = findViewById(R.id.tv_customer_service);
        tv_collect = findViewById(R.id.tv_collect);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_totalView = findViewById(R.id.tv_totalView);
        tvAddress = findViewById(R.id.tvAddress);
        banner = findViewById(R.id.banner);
        resetBannerSize(banner, 10);
        ll_comment_list = findViewById(R.id.ll_comment_list);
        ll_comment_list.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tvBottomChat.setOnClickListener(this);
        tv_customer_service.setOnClickListener(this);
        tv_group_purchase.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        // mToolbar comes from BaseActivity; taps on the share menu item arrive in onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
    }

    public void initData() {
        // The purchase bar and the floating chat icon are never visible together: isBuy true shows
        // the bar, and false shows only the icon.
        if (isBuy) {
            ll_puchase_bottom.setVisibility(View.VISIBLE);
            tv_customer_service.setVisibility(View.GONE);
        } else {
            ll_puchase_bottom.setVisibility(View.GONE);
            tv_customer_service.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain entry point with no "tag" extra, so details builds the catalog fragment from the id
     * alone.
     */
    public static void laucherActivity(Context context, boolean isBuy, String id) {
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra("isBuy", isBuy);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Entry point used by the class list. The "tag" extra it adds makes details use the catalog
     * factory that also takes tag, remark and the course mold.
     */
    public static void actionStartForMineClass(Context context, boolean isBuy, String id, int tag, String remark) {
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra("isBuy", isBuy);
        intent.putExtra("id", id);
        intent.putExtra("tag", tag);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // A cached shareInfo is shown straight away. Without it, share() requests the data
                // and the reply handler opens the dialog.
                if (MyApplication.getInstance().isLogin()) {
                    if (shareInfo != null) {
                        new ShareDialog(mContext, CourseDetailsActivity.this, "分享", shareInfo, "").show();
                    } else {
                        share();
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
        }
        // Always returns false, so the click is reported as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                if (MyApplication.getInstance().isLogin()) {
                    // Before the details reply, info is null and the tap is ignored. An enshrine
                    // value of 1 means already collected, so the tap removes it; any other value
                    // collects.
                    if (info != null) {
                        if (info.getEnshrine() == 1) {
                            unCollect();
                        } else {
                            collect();
                        }
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            // Both chat views, the floating icon and the bottom text, open the chat list.
            case R.id.tv_customer_service2:
            case R.id.tv_customer_service:
                if (MyApplication.getInstance().isLogin())
                    ChatListActivity.laucherActivity(mContext);
                else
                    LoginActivity.laucherActivity(mContext);
                break;
            // tv_group_purchase passes false and tv_purchase passes true to AlonePayActivity. Both
            // take the id from info, not from the Intent.
            case R.id.tv_group_purchase:
                if (MyApplication.getInstance().isLogin()) {
                    if (info != null) {
                        AlonePayActivity.laucherActivity(mContext, false, String.valueOf(info.getIds()));
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }

                break;
            case R.id.tv_purchase:
                if (MyApplication.getInstance().isLogin()) {
                    if (info != null) {
                        AlonePayActivity.laucherActivity(mContext, true, String.valueOf(info.getIds()));
                    }
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            // Opens the reviews for this course id; unlike the other actions, it does not check
            // login.
            case R.id.ll_comment_list:
                CourseEvaluationListActivity.laucherActivity(mContext, courseOrGoodsIds);
                break;
        }
    }

    //收藏
    public void collect() {
        // Sends the course id with type "1", the same as unCollect. The reply only updates info
        // and the icon.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", courseOrGoodsIds);
        params.put("type", "1");
        post("/api/enshrine/enshrine", params, "收藏中...", reqcode_collect);
    }

    public void unCollect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", courseOrGoodsIds);
        params.put("type", "1");
        post("/api/enshrine/cancel", params, "取消收藏中...", reqcode_uncollect);
    }

    public void courseDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseIds", courseOrGoodsIds);
        post("/api/videoCourse/info", params, "正在获取详情", reqcode_course_details);
    }

    public void share() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the id under goodsIds with type 2, while collect and unCollect send type 1.
        params.put("goodsIds", courseOrGoodsIds);
        params.put("type", String.valueOf(2));
        post("/api/share/ordinaryShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String message) {
        super.handlerRespSuccess(code, data, message);
        // Collect success sets enshrine to 1 and uncollect success sets it to 2. This matches
        // details, which treats 1 as collected and any other value as not, and the icon is swapped
        // the same way.
        if (code == reqcode_collect) {
            info.setEnshrine(1);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (code == reqcode_uncollect) {
            info.setEnshrine(2);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (code == reqcode_course_details) {
            // Replaces info with the parsed reply and renders it at once.
            info = JSON.parseObject(data, CourseDetailsData.class);
            details();
        } else if (code == reqcode_get_share) {
            // Cached before the dialog opens, so later share taps skip the request.
            shareInfo = JSON.parseObject(data, ShareData.class);
            new ShareDialog(mContext, CourseDetailsActivity.this, "分享", shareInfo, "").show();
        }
    }

    public void details() {

        // tv_purchase shows the buy value labelled for group buying, and tv_group_purchase shows
        // the price labelled for buying alone. The line break puts the price above the label; for
        // example, buy "99" gives "￥99" over "拼团购买".
        tv_purchase.setText(String.format("￥%s\n拼团购买", info.getBuy()));
        tv_group_purchase.setText(String.format("￥%s\n单独购买", info.getPrice()));
        if (info.getEnshrine() == 1) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        tv_title.setText(info.getTitle());
        tv_price.setText("￥" + info.getPrice());
        // Section and study counts fill the two %s slots; for example, 12 and 300 give "共12节
        // 300在学".
        tv_totalView.setText(String.format("共%s节     %s在学", info.getSection(), info.getStudy()));

        // When the address is empty or null, the view keeps whatever text its layout gives it.
        if (!TextUtils.isEmpty(info.getAddress())) {
            tvAddress.setText(info.getAddress());
        }


        // Images arrive as one comma-separated string and become one banner page per entry; for
        // example, "a.jpg,b.jpg" gives two pages that rotate every 5000 ms while the screen is in
        // front (onPause pauses the banner and onResume starts it again). The catch keeps a
        // failure here, such as a null image string, from stopping the tabs below from being
        // built.
        try {
            banner.setDelayedTime(5000);
            List<String> list = Arrays.asList(info.getImages().split(","));
            banner.setPages(list, this);
            banner.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fragment order must match the titles added below: detail HTML first, catalog second.
        fragments.add(WebViewFragment.newInstance(info.getContent()));
        if (getIntent().hasExtra("tag"))
            fragments.add(CatalogListFragment.getInstance(courseOrGoodsIds, getIntent().getIntExtra("tag",0), remark, info.getMold()));
        else
            fragments.add(CatalogListFragment.getInstance(courseOrGoodsIds));
        titles.add("详情");
        titles.add("目录");
        MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(pageAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewpager.setOffscreenPageLimit(2);
        xTablayout.setupWithViewPager(viewpager);


    }

    /**
     * Banner page holder: createView inflates the item and keeps its ImageView, and onBind loads
     * that page's URL into it.
     */
    class BannerViewHolder implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            GlideUtil.loadImageAllCircle(context, data, 0, 10, mImageView);
        }
    }

    @Override
    public MZViewHolder createViewHolder() {
        return new BannerViewHolder();
    }


}
