/*
 * Shows one product's detail screen: onCreate reads the product id and group flag from the
 * launching Intent, then posts requests for the details and the first reviews, and onResume
 * refreshes the cart count. Every request goes through the inherited post with its own reqcode,
 * and handlerRespSuccess dispatches each reply by that code to update info, shareInfo, the review
 * list or the cart badge. The bottom buttons set bottomEndIndex before opening the spec dialog,
 * and the dialog's callback uses that index with isGroup to choose between adding to the cart and
 * opening order confirmation. Sticky events with certain codes also refresh the cart badge.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.CommentListAdapter;
import com.obrinia.seven.adapter.ShopDetailsBannerViewHolder;
import com.obrinia.seven.dialog.LabelsDialog;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.EvaluateListData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.model.ShoppingData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.util.share.ShareCallBack;
import com.obrinia.seven.view.BadgeView;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.obrinia.seven.view.WebViewMod;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 * 商品详情
 * */

public class ShoppingDetailsActivity extends BaseActivity implements MZBannerView.BannerPageClickListener, MZHolderCreator, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Request codes tag each post so handlerRespSuccess can tell the replies apart, so they must
     * stay distinct from one another.
     */
    private static final int reqcode_shopping_details = 100;
    private static final int reqcode_shopping_add_cart = 200;
    private static final int reqcode_collect = 500;
    private static final int reqcode_uncollect = 400;
    private static final int reqcode_evaluate_list = 600;
    private static final int reqcode_cart_num = 700;
    private static final int reqcode_get_share = 800;

    RecyclerView recyclerview;
    LinearLayout ll_comment_list;
    TextView tv_no_evaluate;
    MZBannerView banner;
    WebViewMod webview;
    TextView tvTitle;
    TextView tv_price;
    TextView tv_shopping_details;
    TextView tv_priceintro;
    TextView tv_shopping_cart;
    LinearLayout ll_shopping_cart;
    TextView tv_purchase;
    TextView tv_group_purchase;
    TextView tv_customer_service;
    TextView tv_collect;
    BadgeView badgeView;
    /**
     * True when opened for a group-buy product; it hides the cart row and changes both bottom
     * buttons' labels and routing.
     */
    boolean isGroup;
    String goodsId;
    /**
     * Set only once the details reply arrives; initData runs on that reply, and
     * showSpecificationsDialog opens nothing until it has come.
     */
    ShoppingData info;
    CommentListAdapter mAdapter;
    List<SkuEntity> skuList;
    /**
     * Records which bottom button opened the spec dialog: 1 for tv_purchase, 2 for
     * tv_group_purchase. uiOnLabelSelected reads it later.
     */
    int bottomEndIndex;
    /**
     * Cached after the first share reply so that later share taps open the dialog without another
     * request.
     */
    ShareData shareInfo;
    ShoppingPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_details);
        // initView runs first because it reads goodsId, which goodsDetails and evaluation send;
        // initComment must build mAdapter before the evaluation reply calls addAll on it.
        initView();
        goodsDetails();
        initComment();
        evaluation();
    }

    public void initView() {
        mPresenter = new ShoppingPresenter();
        setTitle("详情");
        // Both extras are put by laucherActivity. A missing isGroup defaults to ordinary purchase,
        // and a missing goodsId leaves it null.
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        goodsId = getIntent().getStringExtra("goodsId");
        recyclerview = findViewById(R.id.recyclerview);
        ll_comment_list = findViewById(R.id.ll_comment_list);
        banner = findViewById(R.id.banner);
        resetBannerSize(banner, 10);
        tv_purchase = findViewById(R.id.tv_purchase);
        tv_group_purchase = findViewById(R.id.tv_group_purchase);
        tv_shopping_cart = findViewById(R.id.tv_shopping_cart);
        ll_shopping_cart = findViewById(R.id.ll_shopping_cart);
        tv_collect = findViewById(R.id.tv_collect);
        tvTitle = findViewById(R.id.tvTitle);
        tv_price = findViewById(R.id.tv_price);
        tv_shopping_details = findViewById(R.id.tv_shopping_details);
        tv_no_evaluate = findViewById(R.id.tv_no_evaluate);
        tv_priceintro = findViewById(R.id.tv_priceintro);
        webview = findViewById(R.id.webview);
        tv_customer_service = findViewById(R.id.tv_customer_service);
        tv_customer_service.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        // mToolbar comes from BaseActivity; its menu clicks go to onMenuItemClick, and
        // onCreateOptionsMenu inflates the menu itself.
        mToolbar.setOnMenuItemClickListener(this);
        ll_comment_list.setOnClickListener(this);
        tv_group_purchase.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        tv_shopping_cart.setOnClickListener(this);

        // These settings apply to the product detail HTML that initData later loads into this
        // view.
        WebSettings webSettings = webview.getSettings();
        //设置可以运行JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不允许使用缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here keeps the cart badge current each time the screen comes back into view.
        getCart();
    }

    /**
     * Called only from the details reply, so info is already set when it runs.
     */
    public void initData() {
        // In group mode tv_purchase becomes the group-buy button priced by getBuy, and
        // tv_group_purchase becomes the solo-buy button priced by getPrice; otherwise they are
        // add-to-cart and buy-now. Click routing goes by view id, so bottomEndIndex follows the
        // button, not its label.
        if (isGroup) {
            ll_shopping_cart.setVisibility(View.GONE);
            tv_purchase.setText(String.format("￥%s\n拼团购买", info.getBuy()));
            tv_group_purchase.setText(String.format("￥%s\n单独购买", info.getPrice()));
        } else {
            ll_shopping_cart.setVisibility(View.VISIBLE);
            tv_group_purchase.setText("立即购买");
            tv_purchase.setText("加入购物车");
        }
        try {
            banner.setDelayedTime(5000);
            // Images arrive as one comma-separated string, so "a.jpg,b.jpg" gives two banner
            // pages. A failure here is caught, leaving the banner empty while the rest of initData
            // still runs.
            List<String> imageList = Arrays.asList(info.getImages().split(","));
            banner.setPages(imageList, this);
            banner.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An enshrine value of 1 means collected; any other value shows the unselected icon.
        if (info.getEnshrine() == 1) {
            Drawable topDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else {
            Drawable topDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        }
        tvTitle.setText(info.getTitle());
        tv_price.setText("￥" + info.getPrice());
        tv_shopping_details.setText(info.getIntro());
        tv_priceintro.setText(info.getPriceintro());
        // The detail HTML is passed through UIUtils.getNewData before loading, with no base URL.
        webview.loadDataWithBaseURL(null, UIUtils.getNewData(mContext, info.getDetail()), "text/html", "UTF-8", null);
    }

    public void initComment() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        // The list starts empty, and the evaluation reply later appends to it.
        List<EvaluateListData> list = new ArrayList<>();
        mAdapter = new CommentListAdapter(list);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Other screens use this to open the page; isGroup and goodsId become the extras that initView
     * reads.
     */
    public static void laucherActivity(Context context, boolean isGroup, String goodsId) {
        Intent intent = new Intent(context, ShoppingDetailsActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    /**
     * Banner taps are ignored.
     */
    @Override
    public void onPageClick(View view, int position) {
    }

    @Override
    public MZViewHolder createViewHolder() {
        return new ShopDetailsBannerViewHolder();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Sharing needs a login. The first tap fetches share data through share(), and that reply
        // both caches shareInfo and opens the dialog.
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
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_list:
                //评论列表
                CommentListActivity.laucherActivity(mContext, goodsId);
                break;
            case R.id.tv_collect:
                //收藏取消收藏
                if (info != null) {
                    if (info.getEnshrine() == 1) {
                        unCollect();
                    } else {
                        collect();
                    }
                }
                break;
            case R.id.tv_customer_service:
                //客服
                if (MyApplication.getInstance().isLogin()) {
                    ChatListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_group_purchase:
                //单独购买 || 立即购买
                if (MyApplication.getInstance().isLogin()) {
                    // 2 makes uiOnLabelSelected open non-group order confirmation in either mode.
                    bottomEndIndex = 2;
                    showSpecificationsDialog();
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_purchase:
                //拼团购买 || 加入购物车
                if (MyApplication.getInstance().isLogin()) {
                    // 1 leads to group-buy confirmation in group mode, or to addCart otherwise.
                    bottomEndIndex = 1;
                    showSpecificationsDialog();
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            case R.id.tv_shopping_cart:
                //进入购物车
                if (MyApplication.getInstance().isLogin()) {
                    ShoppingCartActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
            default:
                break;
        }
    }

    public void goodsDetails() {
        HashMap<String, String> params = new HashMap<>();
        // The key is goodsIds even though only one id is sent.
        params.put("goodsIds", goodsId);
        post("/api/goods/info", params, "正在获取详情", reqcode_shopping_details);
    }

    public void addCart(String goodsPriceId, int number) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        // A SKU id is sent only when one was chosen; uiOnLabelSelected passes an empty id when
        // skuEntity is null.
        if (!TextUtils.isEmpty(goodsPriceId))
            params.put("goodsPriceId", goodsPriceId);
        params.put("number", String.valueOf(number));
        post("/api/goodsCart/addCart", params, "正在添加到购物车", reqcode_shopping_add_cart);
    }

    public void collect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", goodsId);
        // unCollect sends the same parameters; only the endpoint differs.
        params.put("type", "2");
        post("/api/enshrine/enshrine", params, "收藏中...", reqcode_collect);
    }

    public void unCollect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseOrGoodsIds", goodsId);
        params.put("type", "2");
        post("/api/enshrine/cancel", params, "取消收藏中...", reqcode_uncollect);
    }

    public void evaluation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        // Only the first page of three reviews is requested for this preview.
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(3));
        post("/api/goodsEvaluate/evaluate", params, "", reqcode_evaluate_list);
    }

    public void getCart() {
        // No parameters are sent; the reply data is parsed as a plain integer in
        // handlerRespSuccess.
        post("/api/goodsCart/getCartNum", new HashMap<>(), "", reqcode_cart_num);
    }

    public void share() {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        params.put("type", String.valueOf(1));
        post("/api/share/ordinaryShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String data, String message) {
        // The base class handles the reply first; then the reply is dispatched on the reqcode that
        // was given to post.
        super.handlerRespSuccess(reqcode, data, message);
        if (reqcode == reqcode_shopping_details) {
            /*
             * 商品详情
             * */
            info = JSON.parseObject(data, ShoppingData.class);
            skuList = info.getSkus();
            initData();
        } else if (reqcode == reqcode_shopping_add_cart) {
            /*
             * 加入购物车
             * */
            showMessage("已添加到购物车");
            // The count is refetched rather than incremented locally, so the badge shows the
            // server's total.
            getCart();
        } else if (reqcode == reqcode_collect) {
            /*
             * 收藏
             * */
            info.setEnshrine(1);
            Drawable topDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_select);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (reqcode == reqcode_uncollect) {
            /*
             * 取消收藏
             * */
            info.setEnshrine(2);
            Drawable topDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_collect_normal);
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (reqcode == reqcode_evaluate_list) {
            /*
             * 评论列表
             * */
            List<EvaluateListData> list = JSON.parseArray(data, EvaluateListData.class);
            // With no reviews only the placeholder shows; a non-empty page is appended to the
            // adapter rather than replacing its items.
            if (list.size() == 0) {
                tv_no_evaluate.setVisibility(View.VISIBLE);
            } else {
                mAdapter.addAll(list);
                tv_no_evaluate.setVisibility(View.GONE);
            }
        } else if (reqcode == reqcode_cart_num) {
            /*
             * 购物车数量
             * */
            int num = Integer.parseInt(data);
            LL.V("GET CAR == " + num);
            // The badge is created once, on the first count reply, and reused afterwards. A count
            // of 0 hides it, while a count of 3 shows it with 3.
            if (badgeView == null) {
                badgeView = new BadgeView(this);
                badgeView.setTargetView(tv_shopping_cart);//需要显示的按钮
            }
            badgeView.setBadgeCount(num);//显示的数字
            if (num == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }
        } else if (reqcode == reqcode_get_share) {
            /*
             * 分享
             * */
            shareInfo = JSON.parseObject(data, ShareData.class);
            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        }
    }

    /**
     * 显示选项对话框
     */
    public void showSpecificationsDialog() {
        if (info == null) {
            return;
        }
        // The specs arrive as a JSON string in info and are parsed by ShoppingPresenter; the
        // dialog reports the chosen SKU and quantity back to uiOnLabelSelected.
        List<SpecsEntity> specsList = mPresenter.getSpecsList(info.getSpec());
        new LabelsDialog(mContext, specsList, info, this::uiOnLabelSelected).show();
    }

    /**
     * 选中规格成功
     */
    private void uiOnLabelSelected(SkuEntity skuEntity, int number) {
        // Button 1 in group mode opens group confirmation, button 1 otherwise adds to the cart (a
        // null skuEntity sends no SKU id), and button 2 always opens non-group confirmation.
        if (bottomEndIndex == 1) {
            if (isGroup) {
                ConfirmationOrderActivity.laucherActivity(mContext, true, String.valueOf(info.getIds()), skuEntity, number);
            } else {
                String goodsPriceId = skuEntity == null ? "" : String.valueOf(skuEntity.getId());
                addCart(goodsPriceId, number);
            }
        } else {
            ConfirmationOrderActivity.laucherActivity(mContext, false, String.valueOf(info.getIds()), skuEntity, number);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with result data counts as a share result. Both extras default to
        // -1 when absent and are passed on to ShareCallBack.
        if (requestCode == 20112 && data != null) {
            int channel = data.getIntExtra("extra_show_channel", -1);
            int shareStatus = data.getIntExtra("extra_share_status", -1);
            onShareCallback(channel, shareStatus);
        }
    }

    private void onShareCallback(int channel, int shareStatus) {
        ShareCallBack shareCallBack = new ShareCallBack();
        shareCallBack.onShareCallback(channel, shareStatus);
    }

    @Override
    public void onReceiveStickyEvent(EventMessage messageEvent) {
        super.onReceiveStickyEvent(messageEvent);
        // Both event codes lead to the same cart count refresh.
        if (messageEvent.getCode() == 1027) {
            getCart();
        }
        else if (messageEvent.getCode() == 1046) {
            getCart();
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
