/*
 * Checkout screen for one course. It reads the course id and a group flag from the launching
 * intent, then posts two requests: the course details (plain or group) and the address list.
 * handlerRespSuccess routes each reply by its request code to fill the product, the stage list,
 * the price and the address. The submit button posts the checked stage ids, pay type, optional
 * group id, coupon id and address id, and hands the reply to PayUtils. Payment outcomes come back
 * through the PayResultListener callbacks, which are registered in initView and removed in
 * onDestroy.
 */
package com.obrinia.seven.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.CouponActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.adapter.AlonePayAdapter;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.AlonePayData;
import com.obrinia.seven.model.CouponData;
import com.obrinia.seven.model.GroupAlonePayData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.SharedUtils;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.util.pay.PayListenerUtils;
import com.obrinia.seven.util.pay.PayResultListener;
import com.obrinia.seven.util.pay.PayUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description:商品下单页面
 */
public class AlonePayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PayResultListener {

    /**
     * Request codes passed to post and matched in handlerRespSuccess. reqcode_firm_pay is also
     * reused as the startActivityForResult code for the coupon picker, so onActivityResult tells
     * the coupon result apart from the address picker's 100 by this value.
     */
    private static final int reqcode_catalog = 100;
    private static final int reqcode_firm_pay = 200;
    private static final int reqcode_get_group = 300;
    SharedUtils sharedUtils;
    AlonePayAdapter mAdapter;
    AlonePayData info;
    GroupAlonePayData.GroupData groupData;
    String id;
    /**
     * Starts at 2, the value onCheckedChanged sets for radiobutton1. handlerRespSuccess passes the
     * raw reply to PayUtils for 1 and extracts orderPayInfo for any other value.
     */
    int payType = 2;
    /**
     * 是否参与拼团
     */
    boolean isGroup = false;

    ImageView iv_commodity_image;
    TextView tv_commodity_title, tv_totalPrice;
    RadioGroup radiogroup;
    RecyclerView recyclerView;
    LinearLayout ll_group;
    StateButton submitBtn;
    RelativeLayout rl_addr_select, rl_addr;
    TextView tv_noAddr;
    /**
     * tv_addr_id holds the chosen address's ids as text, and firmPay sends that text as
     * addressIds. Until an address reply or a picker result sets it, the view's initial text is
     * sent.
     */
    TextView tv_Consignee_name, tv_Consignee_phone, tv_Consignee_addr, tv_addr_id;

    FrameLayout layCoupon;
    TextView tvCouponAmount;
    /**
     * Set only from the coupon picker result. firmPay and updatePayPrice use it.
     */
    CouponData couponData;
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alone_pay);
        // initView must run first: initData reads isGroup and uses the views it binds. sharedUtils
        // is created last but is read only in addUnViewCourse, after payment succeeds.
        initView();
        initData();
        addrList();
        sharedUtils = new SharedUtils(mContext);
    }

    public void initView() {
        setTitle("确认支付");
        // Registers on a shared instance. onDestroy removes this listener so callbacks stop
        // reaching a destroyed screen.
        PayListenerUtils.getInstance(this).addListener(this);
        id = getIntent().getStringExtra("id");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        ll_group = findViewById(R.id.ll_group);
        iv_commodity_image = findViewById(R.id.iv_commodity_image);
        tv_commodity_title = findViewById(R.id.tv_commodity_title);
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        recyclerView = findViewById(R.id.recyclerView);
        radiogroup = findViewById(R.id.radiogroup);
        submitBtn = findViewById(R.id.submitBtn);
        rl_addr_select = findViewById(R.id.rl_addr_select);
        tv_noAddr = findViewById(R.id.tv_noAddr);
        rl_addr = findViewById(R.id.rl_addr);
        tv_Consignee_name = findViewById(R.id.tv_Consignee_name);
        tv_Consignee_phone = findViewById(R.id.tv_Consignee_phone);
        tv_Consignee_addr = findViewById(R.id.tv_Consignee_addr);
        tv_addr_id = findViewById(R.id.tv_addr_id);
        layCoupon = findViewById(R.id.layCoupon);
        tvCouponAmount = findViewById(R.id.tvCouponAmount);
        submitBtn.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
        rl_addr_select.setOnClickListener(this);
    }

    public void initData() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.background)));
        List<AlonePayData.StageBean> list = new ArrayList<>();
        // The adapter starts empty and getDetails fills it. checkList, which firmPay reads, lives
        // in the adapter.
        mAdapter = new AlonePayAdapter(list, isGroup);
        recyclerView.setAdapter( mAdapter);
        // Group mode shows ll_group and loads from courseGroupBuy; otherwise courseBuy is used.
        // Both replies end in getDetails.
        if (isGroup) {
            ll_group.setVisibility(View.VISIBLE);
            groupBuy();
        } else {
            ll_group.setVisibility(View.GONE);
            catalog();
        }
    }

    /**
     * The id given here is later sent as courseIds by every request this screen makes.
     */
    public static void laucherActivity(Context mContext, boolean isGroup, String id) {
        Intent intent = new Intent(mContext, AlonePayActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    /**
     * 目录
     */
    public void catalog() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseIds", id);
        post("/api/orderItem/courseBuy", params, "加载中", reqcode_catalog);
    }

    /**
     * 拼团数据
     */
    public void groupBuy() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseIds", id);
        post("/api/orderItem/courseGroupBuy", params, "加载中", reqcode_get_group);
    }

    /**
     * 确认支付
     */
    public void firmPay() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseIds", id);//商品id
        List<String> list = new ArrayList<>();
        // getDetails puts every stage into checkList, so all stages are sent unless the adapter
        // has removed some.
        for (int i = 0; i < mAdapter.checkList.size(); i++) {
            list.add(String.valueOf(mAdapter.checkList.get(i).getIds()));
        }
        params.put("stageIds", UIUtils.listToString(list, ","));//商品期号id
        // The group id is sent only in group mode and only after the group reply has set
        // groupData.
        if (isGroup && groupData != null)
            params.put("groupIds", String.valueOf(groupData.ids));//拼团id
        params.put("payType", String.valueOf(payType));//支付类型
        // The coupon id is sent only when the course's discount type is 1 and a coupon was picked.
        if (isCouponEnable() && couponData != null) {
            params.put("userCouponId", String.valueOf(couponData.getId()));//用户券id
        }
        params.put("addressIds", tv_addr_id.getText().toString());
        post("/api/order/courseAffirmPay", params, "确认支付中", reqcode_firm_pay);
    }

    public void addrList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(1));
        // Integer.MAX_VALUE as the page size asks for every address in a single page.
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        // 111 is matched literally in handlerRespSuccess.
        post("/api/address/addressList", params, "", 111);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String result, String msg) {
        super.handlerRespSuccess(requestCode, result, msg);
        if (requestCode == reqcode_get_group) {
            // The group reply wraps both the course and the group. Both fields are set before
            // getDetails runs.
            GroupAlonePayData data = JSON.parseObject(result, GroupAlonePayData.class);
            info = data.course;
            groupData = data.group;
            getDetails();
        } else if (requestCode == reqcode_catalog) {
            info = JSON.parseObject(result, AlonePayData.class);
            getDetails();
        } else if (requestCode == reqcode_firm_pay) {
            // For payType 1 the whole reply string goes to PayUtils; for other types only the
            // orderPayInfo field is passed.
            if (payType == 1) {
                PayUtils.getInstance(mContext).pay(1, result);
            } else {
                JSONObject object = JSON.parseObject(result);
                String payResult = object.getString("orderPayInfo");
                PayUtils.getInstance(mContext).pay(payType, payResult);
            }
        } else if (requestCode == 111) {
            List<AddrListData> data = JSON.parseArray(result, AddrListData.class);
            // Shows the first address whose status is 2 and stops. Each earlier address switches
            // to the no-address view. Example: statuses [1, 2] show no-address, then show the
            // second address and break. With no status-2 entry, the no-address view stays.
            if (data.size() > 0) {
                for (AddrListData listData : data) {
                    if (listData.getStatus() == 2) {
                        tv_Consignee_name.setText(listData.getLinkman());
                        tv_Consignee_phone.setText(listData.getPhone());
                        tv_Consignee_addr.setText(listData.getProvinces() + listData.getDetailed());
                        rl_addr.setVisibility(View.VISIBLE);
                        tv_noAddr.setVisibility(View.GONE);
                        tv_addr_id.setText(listData.getIds() + "");
                        break;
                    } else {
                        tv_noAddr.setVisibility(View.VISIBLE);
                        rl_addr.setVisibility(View.GONE);
                    }
                }
            } else {
                tv_noAddr.setVisibility(View.VISIBLE);
                rl_addr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置商品详情
     */

    public void getDetails() {
        // Returns when parsing produced no course, leaving the screen unfilled.
        if(info==null){
            return;
        }
        GlideUtil.loadImageAllCircle(mContext, info.getImg(), 0, 10, iv_commodity_image);
        tv_commodity_title.setText(info.getTitle());
        mAdapter.addAll(info.getStage());
        mAdapter.initMap(info.getStage());
        // With stages, every stage is pre-checked and the total shows the course-level buy price
        // (group) or price, not a per-stage sum. The sticky event handler later recomputes from
        // the stage prices.
        if (info.getStage().size() != 0) {
            double sum = 0;
            if (isGroup) {
                sum = info.getBuy();
            } else sum = info.getPrice();
            for (AlonePayData.StageBean item : info.getStage()) {
                mAdapter.checkList.add(item);
            }
            // %s on a double prints Double.toString, e.g. 99.0 shows as "￥99.0".
            tv_totalPrice.setText(String.format("￥%s", sum));
            submitBtn.setText(String.format("确认支付￥%s", sum));
        } else {
            if (isGroup) {
                tv_totalPrice.setText(String.format("￥%s", info.getBuy()));
                submitBtn.setText(String.format("确认支付￥%s", info.getBuy()));
            } else {
                tv_totalPrice.setText(String.format("￥%s", info.getPrice()));
                submitBtn.setText(String.format("确认支付￥%s", info.getPrice()));
            }
        }
        // The click listener is attached only here, so the layCoupon case in onClick is reachable
        // only when coupons are enabled.
        if (isCouponEnable()) {
            layCoupon.setVisibility(View.VISIBLE);
            layCoupon.setOnClickListener(this);
        } else {
            layCoupon.setVisibility(View.GONE);
        }
    }

    private boolean isCouponEnable() {
        if (info == null) {
            return false;
        }
        // Returns false until a course reply has set info.
        return info.getDiscountType() == 1;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other id leaves payType unchanged.
        switch (i) {
            case R.id.radiobutton1:
                payType = 2;
                break;
            case R.id.radiobutton2:
                payType = 1;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                // Submitting is ignored until the course details have loaded.
                if (info == null) {
                    return;
                }
                firmPay();
                break;
            case R.id.rl_addr_select:
                Intent intent = new Intent(mContext, AddrListActivity.class);
                intent.putExtra("type", "buy");
                // The result comes back under code 100 in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.layCoupon:
                // Passes the price to be paid as a float: the group buy price in group mode.
                CouponActivity.actionStartForResult(this, (float) (isGroup ? info.getBuy() : info.getPrice()), reqcode_firm_pay);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out, leave the address and the coupon
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The picker must return a Serializable AddrListData under "item". It is displayed
                // the same way as the default address.
                AddrListData listData = (AddrListData) data.getSerializableExtra("item");
                tv_Consignee_name.setText(listData.getLinkman());
                tv_Consignee_phone.setText(listData.getPhone());
                tv_Consignee_addr.setText(listData.getProvinces() + listData.getDetailed());
                rl_addr.setVisibility(View.VISIBLE);
                tv_noAddr.setVisibility(View.GONE);
                tv_addr_id.setText(listData.getIds() + "");
            }
            if (requestCode == reqcode_firm_pay) {
                CouponData couponData = (CouponData) data.getSerializableExtra("data");
                // A result without a coupon keeps the previously chosen one.
                if (couponData == null) {
                    return;
                }
                this.couponData = couponData;
                updatePayPrice();
                tvCouponAmount.setText("-" + couponData.getAmount());
            }
        }
    }

    private void updatePayPrice() {
        // Course price (group buy price in group mode) minus the coupon amount, floored at 0.01.
        // Example: 99.0 with coupon 10 gives 89.0; 50.0 with coupon 60 gives -10, shown as 0.01.
        // Only the button text changes, and tv_totalPrice keeps the pre-coupon value.
        double coursePrice = isGroup ? info.getBuy() : info.getPrice();
        float price = (float) coursePrice;
        if (couponData != null) {
            int amount = couponData.getAmount();
            price = (float) (coursePrice - amount);
            if (price <= 0) {
                price = 0.01f;
            }
        }
        submitBtn.setText(String.format("确认支付￥%s", price));
    }

    @Override
    public void onReceiveStickyEvent(EventMessage msg) {
        super.onReceiveStickyEvent(msg);
        // Sums the checked stages' buy price (group) or price. Example: 30.0 + 20.0 shows "￥50.0".
        // This overwrites any coupon-adjusted button text.
        if (msg.getCode() == 1040) {
            double sum = 0;
            for (AlonePayData.StageBean item : mAdapter.checkList) {
                if (isGroup) {
                    sum += item.getBuy();
                } else sum += item.getPrice();
            }
            tv_totalPrice.setText(String.format("￥%s", sum));
            submitBtn.setText(String.format("确认支付￥%s", sum));
        }
    }

    @Override
    public void onPaySuccess() {
        showMessage("支付成功");
        // Group purchases go straight to the order list. Single purchases ask whether to watch
        // now.
        if (isGroup) {
            OrderListActivity.laucherActivity(mContext);
            finish();
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage("您已购买成功,可前往我的课堂观看课程视频")
                    .setTitle("温馨提示")
                    .setNegativeButton("暂不观看", (dialog, which) -> {
                        dialog.dismiss();
                        // Records the course as unwatched, then closes after a 500 ms delay posted
                        // on the button.
                        addUnViewCourse();
                        submitBtn.postDelayed(this::finish, 500);
                    })
                    .setPositiveButton("前往观看", (dialog, which) -> {
                        ClassRoomActivity.laucherActivity(mContext);
                        finish();
                    })
                    .create()
                    .show();
        }
    }

    //记录未观看的课程
    private void addUnViewCourse() {
        // Stores a JSON list of course id strings under "UnViewCourse" and adds this id only once.
        // Example: ["7"] with id "8" becomes ["7","8"]; with id "7" nothing is written.
        String json = sharedUtils.readString("UnViewCourse");
        List<String> unViewIdList = null;
        if (!TextUtils.isEmpty(json)) {
            unViewIdList = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            unViewIdList = new ArrayList<>();
        }
        boolean exist = false;
        if (!unViewIdList.isEmpty()) {
            for (Object obj : unViewIdList) {
                if (id.equals(String.valueOf(obj))) {
                    exist = true;
                }
            }
        }
        if (!exist) {
            unViewIdList.add(id);
            sharedUtils.writeString("UnViewCourse", gson.toJson(unViewIdList));
        }
    }

    @Override
    public void onPayError() {
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        showMessage("取消支付");
        // Cancelling also opens the order list and closes this screen.
        OrderListActivity.laucherActivity(mContext);
        finish();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Turns on event bus delivery so onReceiveStickyEvent receives the stage-change events.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance(this).removeListener(this);
    }


}
