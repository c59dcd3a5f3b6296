/*
 * Shows one group-purchase order and lets the user either pay their share or invite others to
 * join. The order ids and group id come in through the launch intent, and onCreate sends a detail
 * request. handlerRespSuccess matches each reply by its request code. A detail reply is parsed
 * into info, and initData binds it to the views and starts a per-second countdown. A share reply
 * is cached in shareInfo and shown in a ShareDialog. The submit button opens OrderPayActivity for
 * a member who still has to pay, or opens sharing for the group's initiator.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.GroupDetailsData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.TimeUtils;
import com.obrinia.seven.view.PileLayout;
import com.obrinia.seven.view.roundimage.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comma-separated order ids from the intent, sent as the orderIds parameter of the detail
     * request.
     */
    String orderIds;
    Button submitBtn;
    PileLayout pile_layout;
    TextView tvTip;
    TextView tv_group_amonut;
    ImageView iv_image;
    TextView tv_title;
    TextView tv_price;
    TextView tv_num;
    TextView tv_total_price;
    TextView tv_count_time;
    TextView tv_isFreight;
    TextView tv_feild;
    LinearLayout lay_tab;
    List<String> urls = new ArrayList<>();
    /**
     * Latest parsed detail response. It stays null until the detail request succeeds, which is why
     * share, isFirstBody and isNeedPay check it before use.
     */
    GroupDetailsData info;
    private static final int reqcode_get_share = 200;
    /**
     * Cached share data, so later invite clicks reopen the dialog without another request.
     */
    ShareData shareInfo;
    int groupId;
    private static final int reqcode_get_data = 300;
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        // initView must run first because it reads orderIds from the intent, and groupDetails
        // sends that value.
        initView();
        groupDetails();
    }

    public void initView() {
        setTitle("拼单详情");
        orderIds = getIntent().getStringExtra("courseIds");
        // The fallback is the field's current value, which is 0 on a fresh instance.
        groupId = getIntent().getIntExtra("groupId", groupId);
        submitBtn = findViewById(R.id.submitBtn);
        pile_layout = findViewById(R.id.pile_layout);
        tvTip = findViewById(R.id.tvTip);
        tv_group_amonut = findViewById(R.id.tv_group_amonut);
        iv_image = findViewById(R.id.iv_image);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_isFreight = findViewById(R.id.tv_isFreight);
        tv_count_time = findViewById(R.id.tv_count_time);
        tv_feild = findViewById(R.id.tv_feild);
        lay_tab = findViewById(R.id.lay_tab);


        submitBtn.setOnClickListener(this);
    }

    public static void laucherActivity(Context context, boolean isGroup, String ids, int groupId) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("courseIds", ids);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public void share() {
        HashMap<String, String> map = new HashMap<>();
        if (info != null) {
            try {
                // Only the first item's goods ids are sent. If the item list is empty or a value
                // is missing, the exception is swallowed and the request still goes out with
                // groupIds alone.
                map.put("goodsIds", info.getItems().get(0).getGoodsIds() + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("groupIds", String.valueOf(groupId));
        post("/api/share/goodsShare", map, "获取分享数据", reqcode_get_share);
    }

    public void groupDetails() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderIds", orderIds);
        post("/api/order/groupOrderInfo", map, "获取拼单详情", reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String responseString, String message) {
        super.handlerRespSuccess(requestCode, responseString, message);
        // Both replies arrive through this one callback, so the distinct codes 200 and 300 are
        // what tell share data apart from order details.
        if (reqcode_get_share == requestCode) {
            shareInfo = JSON.parseObject(responseString, ShareData.class);
            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        } else if (reqcode_get_data == requestCode) {
            info = JSON.parseObject(responseString, GroupDetailsData.class);
            try {
                // Any exception thrown while binding stops initData at that point, so views after
                // the failing step keep their layout defaults.
                initData(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initData(GroupDetailsData info) {
        // The order body is shown first and is replaced by the first item's title when the item
        // list is not empty.
        tv_title.setText(info.getBody());
        tv_isFreight.setText("￥" + info.getFreight());
        // One avatar is inflated per comma-separated entry; for example, "a.png,b.png" adds two
        // CircleImageViews to the pile.
        List<String> images = Arrays.asList(info.getOrderGroup().getImages().split(","));
        // Members still missing, found as the group size minus the current amount; for example,
        // number 5 and amount 3 show "2人".
        int missing = info.getOrderGroup().getNumber() - info.getOrderGroup().getAmount();
        tv_group_amonut.setText(String.format("%s人", missing));
        for (int i = 0; i < images.size(); i++) {
            CircleImageView avatar = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.item_praise, pile_layout, false);
            Glide.with(this).load(images.get(i)).into(avatar);
            pile_layout.addView(avatar);
        }

        tv_total_price.setText("￥" + info.getMoney());
        if (info.getItems().size() != 0) {
            GlideUtil.loadImageAllCircle(mContext, info.getItems().get(0).getImage(), R.mipmap.emtity, 10, iv_image);
            tv_title.setText(info.getItems().get(0).getTitle());
            tv_price.setText("￥"+info.getItems().get(0).getPrice());
            tv_num.setText("x" + info.getItems().get(0).getNumber());
        }
        // The tip is hidden by default, and only the branch for a member with nothing left to pay
        // makes it visible again.
        tvTip.setVisibility(View.GONE);

        // States 3 and 2 hide the button, tabs and countdown and show only the result label; any
        // other state keeps the group open.
        if (info.getState() == 3) {
            tv_feild.setText("拼团失败");
            tv_feild.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.GONE);
            lay_tab.setVisibility(View.GONE);
            tv_count_time.setVisibility(View.GONE);
        } else if (info.getState() == 2) {
            tv_feild.setText("拼团成功");
            tv_feild.setVisibility(View.VISIBLE);
            lay_tab.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            tv_count_time.setVisibility(View.GONE);
        } else {
            lay_tab.setVisibility(View.VISIBLE);
            tv_count_time.setVisibility(View.VISIBLE);
            tv_feild.setVisibility(View.GONE);
            // For the initiator the button becomes an invite button, unless no places are left
            // (missing is 0), in which case it is hidden.
            if (isFirstBody()) {
                if (missing == 0) {
                    submitBtn.setVisibility(View.GONE);
                } else {
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setText("邀请好友拼团");
                }
            } else {
                // Other members see a pay button only while isNeedPay holds; otherwise they get
                // the waiting tip instead.
                if (isNeedPay()) {
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setText("立即付款");
                } else {
                    submitBtn.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText("您已经付款,请等待其他拼团成员付款。");
                }
            }
        }
        try {
            // The countdown is started for every state, even when its label was hidden above.
            upDateUI(info);
        } catch (Exception e) {
            e.printStackTrace();
            tv_count_time.setText("剩余：0:00:00");
        }
    }


    private void upDateUI(GroupDetailsData info) {
        // With a total of 1,000,000,000 ms and a 1,000 ms step, the timer ticks once a second for
        // about 11.6 days. Each tick recomputes the text from the group's end time and ignores the
        // timer's own remaining value.
        countDownTimer = new CountDownTimer(1000000000L, 1000L) {
            @Override
            public void onTick(long l) {
                tv_count_time.setText("剩余：" + TimeUtils.ShengYuShiJian(info.getOrderGroup().getEndTime()));
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise tick on for days, holding this screen's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //    是否是第一人拼团
    private boolean isFirstBody() {
        // The group's userIds is turned into a string so it can be compared with the logged-in
        // user's id string; any null along the way gives false.
        String userid = MyApplication.getInstance().getCurrentUser().getUserids();
        return info != null && info.getOrderGroup() != null && userid != null && userid.equals(String.valueOf(info.getOrderGroup().getUserIds()));
    }

    //    状态。1待支付
    private boolean isNeedPay() {
        // True only when both status and state equal 1 and the current user is not the initiator,
        // so the initiator is never sent to payment from here.
        boolean isNeedPay = info != null && info.getStatus() == 1 && info.getState() == 1 && !isFirstBody();
        LL.V("isNeedPay==" + isNeedPay);
        return isNeedPay;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                // Payment comes first. The order ids, money, group ids and an isGood flag are
                // passed on; the flag is 1 when the order type is 1 and 2 otherwise, and
                // OrderPayActivity reads it to choose which detail screen to return to.
                if (isNeedPay()) {
                    OrderPayActivity.laucherActivity(mContext, true, String.valueOf(info.getIds()), String.valueOf(info.getMoney()), info.getType() == 1 ? 1 : 2, info.getGroupIds());
                } else {
                    if (isFirstBody()) {
                        // Sharing is only offered to the initiator; the cached share data is
                        // reused, otherwise a share request is sent and its reply opens the
                        // dialog.
                        if (shareInfo != null) {
                            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
                        } else {
                            share();
                        }
                    }
                }
                break;
        }
    }
}
