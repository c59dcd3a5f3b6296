/*
 * Shows one item that can be bought with points and lets the user redeem it. onCreate sets up the
 * views and then sends two posts: one for the item details and one for the first page of
 * addresses. Both replies come back through handlerRespSuccess, sorted by request code, and fill
 * info and addrInfo. On submit, the balance passed in the launch intent is checked against the
 * item price. The code then either posts the exchange directly when shipping is free, or hands off
 * to PayFregihtActivity to pay the freight. The address can be replaced by picking one in
 * AddrListActivity, and that choice arrives in onActivityResult.
 */
package com.obrinia.seven.activity.mine.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.IntegralDetailData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralDetailsActivity extends BaseActivity implements View.OnClickListener, MZHolderCreator {

    MZBannerView banner;
    StateButton submitBtn;
    TextView tv_addr, tv_title, tv_integral, tv_freight, tv_content;

    /**
     * These codes tell handlerRespSuccess which reply arrived, and the address list uses the
     * literal 600. The 100 here is also the address-picker request code in onClick, but that one
     * returns through onActivityResult, so the two never meet.
     */
    private static final int reqcode_integra_details = 100;
    private static final int reqcode_exchange = 200;

    /**
     * Stays null until the detail reply is parsed, and getDetails and onClick both check it before
     * use.
     */
    IntegralDetailData info;
    /**
     * Holds the default address from the list reply or the one picked by the user; null means no
     * address is set yet.
     */
    AddrListData addrInfo;
    /**
     * The user's points balance as passed by the launcher, or 0 when the extra is missing.
     */
    int credits;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_details);
        initView();
        getData();
        addrList();
    }

    public void initView() {
        setTitle("详情");
        credits = getIntent().getIntExtra("credits", 0);
        submitBtn = findViewById(R.id.submitBtn);
        banner = findViewById(R.id.banner);
        resetBannerSize(banner, 10);
        tv_title = findViewById(R.id.tv_title);
        tv_integral = findViewById(R.id.tv_integral);
        tv_freight = findViewById(R.id.tv_freight);
        tv_content = findViewById(R.id.tv_content);
        tv_addr = findViewById(R.id.tv_addr);
        submitBtn.setOnClickListener(this);
        tv_addr.setOnClickListener(this);
    }

    /**
     * The id is sent later as integralIds, and credits is only compared locally against the item
     * price.
     */
    public static void laucherActivity(Context context, String id, int credits) {
        Intent it = new Intent(context, IntegralDetailsActivity.class);
        it.putExtra("id", id);
        it.putExtra("credits", credits);
        context.startActivity(it);
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("integralIds", getIntent().getStringExtra("id"));
        post("/api/goodsIntegral/info", params, "正在获取商品详情", reqcode_integra_details);
    }

    public void addrList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));
        // Only the first 10 addresses are fetched, so a default address beyond them is never
        // picked up.
        post("/api/address/addressList", params, "", 600);
    }

    /**
     * Needs an address; its only caller is onClick, which has already checked that info is
     * non-null.
     */
    public void exChange() {
        if (addrInfo == null) {
            showMessage("您还未选择地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsIds", String.valueOf(info.getIds()));
        params.put("addressIds", String.valueOf(addrInfo.getIds()));
        post("/api/creditsOrder/exchange", params, "正在兑换", reqcode_exchange);
    }

    @Override
    protected void handlerRespSuccess(int apiID, String resp, String msg) {
        super.handlerRespSuccess(apiID, resp, msg);
        if (apiID == reqcode_integra_details) {
            info = JSON.parseObject(resp, IntegralDetailData.class);
            getDetails();
        } else if (apiID == reqcode_exchange) {
            // Posts event code 1049, the same one PayFregihtActivity posts after a successful
            // freight payment, so listeners see both redemption paths alike.
            EventBusUtils.post(new EventMessage(1049));
            showMessage(msg);
            finish();
        } else if (apiID == 600) {
            List<AddrListData> list = JSON.parseArray(resp, AddrListData.class);
            if (list.size() != 0) {
                for (AddrListData item : list) {
                    // The loop does not break, so if several entries have status 2, the last one
                    // wins.
                    if (item.getStatus() == 2) {
                        addrInfo = item;
                        tv_addr.setText(addrInfo.getProvinces() + addrInfo.getDetailed());
                    }
                }
            }
        }
    }

    public void getDetails() {
        if (info != null) {
            banner.setDelayedTime(5000);
            // Images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two banner
            // pages.
            List<String> images = Arrays.asList(info.getImages().split(","));
            banner.setPages(images, this);
            banner.start();
            tv_title.setText(info.getTitle());
            tv_content.setText(info.getDetail());
            tv_integral.setText(info.getCredits() + "积分");
            // An isFreight of "1" means free shipping, as the comment in onClick also says; any
            // other value shows the freight amount.
            if (info.getIsFreight().equals("1")) {
                tv_freight.setText("运费：包邮");
            } else {
                tv_freight.setText("运费：￥" + info.getFreight());
            }
        }
    }

    /**
     * The banner turns its pages only while the screen is shown; it starts again on return once
     * the details have loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        banner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (info != null) {
            banner.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                if (info != null) {
                    // For example, a balance of 50 against a price of 80 shows the shortage
                    // message and stops here.
                    if (credits < info.getCredits()) {
                        showMessage("积分不足");
                        return;
                    }
                    if (info.getIsFreight().equals("1")) {

                        exChange(); //运费包邮，直接兑换
                    } else {

                        if (addrInfo != null) {
                            // This screen stays open after the handoff, and the payment screen
                            // posts event 1049 and closes itself on success.
                            PayFregihtActivity.laucherActivity(mContext, String.valueOf(info.getIds()), String.valueOf(addrInfo.getIds()), info.getFreight());
                        } else {
                            showMessage("请选择地址");
                        }
                    }
                }
                break;
            case R.id.tv_addr:
                Intent it = new Intent(mContext, AddrListActivity.class);
                it.putExtra("type", "integral");
                // The code 100 is matched in onActivityResult to read the chosen address.
                startActivityForResult(it, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker gives no RESULT_OK, so the current address stays unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 100) {
                addrInfo = (AddrListData) data.getSerializableExtra("item");
                tv_addr.setText(addrInfo.getProvinces() + addrInfo.getDetailed());
            }
        }
    }

    /**
     * The banner calls this for each page, because setPages is given this activity as the holder
     * creator.
     */
    @Override
    public MZViewHolder createViewHolder() {
        return new BannerViewHolder();
    }

    /**
     * Holds the image view created in createView so that onBind can load the page's URL into it.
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
