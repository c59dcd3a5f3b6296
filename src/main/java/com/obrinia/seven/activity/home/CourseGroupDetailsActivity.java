/*
 * Shows one group-buy order: it fetches the group details, fills in the product, price, member
 * avatars and remaining slots, and then chooses the result label, countdown and action button from
 * the group state. The details response is stored in `info`, which `isFirstBody`, `isNeedPay` and
 * `onClick` all read, so the button's text and its click action always agree. The submit button
 * either opens payment, or opens a share dialog whose data is fetched once and then reused from
 * `shareInfo`. Every request goes through `post` with a request code, and `handlerRespSuccess`
 * uses that code to pick the handling branch.
 */
package com.obrinia.seven.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.GroupDetailsData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.TimeUtils;
import com.obrinia.seven.view.PileLayout;
import com.obrinia.seven.view.roundimage.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CourseGroupDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes tell `handlerRespSuccess` whether a response carries share data or
     * group details.
     */
    private static final int reqcode_get_share = 200;
    private static final int reqcode_get_data = 300;

    ImageView iv_commodity_image;
    TextView tv_commodity_title;
    TextView tv_price;//价格
    TextView tv_people_t;//多少人团
    TextView tv_totalPrice;//総价
    TextView tv_group_amonut;//成员数量
    TextView tv_count_time;//剩余时间

    RecyclerView recyclerView;
    Button submitBtn;

    /**
     * Read from the launching intent; sent under the key orderIds for the details request, and
     * used as the fallback courseIds when sharing.
     */
    String courseIds;
    /**
     * Set to -1 when the launching intent has no groupId extra.
     */
    int groupId;
    /**
     * Cached after the first share response so later taps on the invite button open the dialog
     * without another request.
     */
    ShareData shareInfo;

    PileLayout pile_layout;

    TextView tv_feild;//拼团结果
    LinearLayout lay_tab;
    TextView tvTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_group_details);
        initView();
        groupDetails();


    }


    public void initView() {
        setTitle("拼单详情");
        courseIds = getIntent().getStringExtra("courseIds");
        groupId = getIntent().getIntExtra("groupId", -1);

        iv_commodity_image = findViewById(R.id.iv_commodity_image);
        tv_commodity_title = findViewById(R.id.tv_commodity_title);
        tv_people_t = findViewById(R.id.tv_people_t);
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        tv_price = findViewById(R.id.tv_price);
        recyclerView = findViewById(R.id.recyclerView);
        submitBtn = findViewById(R.id.submitBtn);
        tv_group_amonut = findViewById(R.id.tv_group_amonut);
        tv_count_time = findViewById(R.id.tv_count_time);
        pile_layout = findViewById(R.id.pile_layout);
        tv_feild = findViewById(R.id.tv_feild);
        lay_tab = findViewById(R.id.lay_tab);
        tvTip = findViewById(R.id.tvTip);

        submitBtn.setOnClickListener(this);

    }

    /**
     * Starts from the intent's courseIds and, once details are loaded, replaces it with the first
     * item's goodsIds; if that lookup throws (for example on an empty item list), the intent value
     * is kept.
     */
    public void share() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseIds", courseIds);
        if (info != null) {
            try {
                params.put("courseIds", "" + info.getItems().get(0).getGoodsIds());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("groupIds", String.valueOf(groupId));
        post("/api/share/courseShare", params, "获取分享数据", reqcode_get_share);
    }

    /**
     * 拼单详情
     */
    public void groupDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderIds", courseIds);

        post("/api/order/groupOrderInfo", params, "获取拼单详情", reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String response, String msg) {
        super.handlerRespSuccess(reqCode, response, msg);
        if (reqCode == reqcode_get_share) {
            shareInfo = JSON.parseObject(response, ShareData.class);

            // The dialog opens as soon as share data arrives, so the first tap on the invite
            // button needs one round trip.
            new ShareDialog(mContext, this, "分享", shareInfo, "").show();
        } else if (reqCode == reqcode_get_data) {
            // Assigned to the field before rendering so the state checks used by getData and
            // onClick see the new data; an exception while rendering leaves the screen partly
            // filled.
            info = JSON.parseObject(response, GroupDetailsData.class);
            try {
                getData(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    GroupDetailsData info;

    /**
     * Fills every view from one details response and decides which status views and which button
     * variant are visible.
     */
    private void getData(GroupDetailsData info) {
        tv_totalPrice.setText("￥" + info.getMoney());
        // Image, title and single-buy price come only from the first item and are skipped when the
        // list is empty.
        if (info.getItems().size() != 0) {
            GlideUtil.loadImageAllCircle(mContext, info.getItems().get(0).getImage(), R.mipmap.emtity, 10, iv_commodity_image);
            tv_commodity_title.setText(info.getItems().get(0).getTitle());
            tv_price.setText("单买价：￥" + info.getItems().get(0).getPrice());
        }
        // Member avatars arrive as one comma-separated string of image URLs.
        List<String> head_images = Arrays.asList(info.getOrderGroup().getImages().split(","));

        // Slots still open: for example, a 3-person group with amount 1 gives 3 - 1 = 2, shown as
        // "2人", and a result of 0 means the group is full.
        int total = info.getOrderGroup().getNumber() - info.getOrderGroup().getAmount();
        tv_group_amonut.setText(String.format("%s人", total));

        tv_people_t.setText(info.getOrderGroup().getNumber() + "人团");

        // Each URL gets its own inflated circle avatar appended to the pile layout; earlier
        // children are never removed, so a second call would add to them.
        for (int x = 0; x < head_images.size(); x++) {
            CircleImageView head_icon = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.item_praise, pile_layout, false);
            Glide.with(CourseGroupDetailsActivity.this).load(head_images.get(x)).into(head_icon);
            pile_layout.addView(head_icon);
        }

        //状态=2：拼团成功，状态=3：拼团失败，其余：拼团中
        tvTip.setVisibility(View.GONE);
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
            if (isFirstBody()) {//是第一个支付的人
                if (total == 0) {
                    submitBtn.setVisibility(View.GONE);//拼团数量已满
                } else {
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setText("邀请好友拼团");
                }
            } else {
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

        // If the countdown cannot be set up, the label shows zero time remaining rather than
        // staying blank.
        try {
            upDateUI(info);
        } catch (Exception e) {
            e.printStackTrace();
            tv_count_time.setText("剩余：0:00:00");
        }


    }


    /**
     * The countdown that upDateUI starts; onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    //刷新界面的方法
    private void upDateUI(final GroupDetailsData info) {
        // Runs for 1,000,000,000 ms (about 11.6 days), or until the screen is destroyed, and ticks
        // every 1000 ms. Each tick recomputes the text from the group's end time instead of using
        // millisUntilFinished, so the label follows the server's end time.
        countDownTimer = new CountDownTimer(1000000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_count_time.setText("剩余：" + TimeUtils.ShengYuShiJian(info.getOrderGroup().getEndTime()));
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * 是否第一个支付
     */
    private boolean isFirstBody() {
        // True only when the logged-in user's id string equals the group's userIds, converted to a
        // string; a null `info`, null order group or null user id gives false.
        String userids = MyApplication.getInstance().getCurrentUser().getUserids();
        if (info != null && info.getOrderGroup() != null && userids != null) {
            if (userids.equals(String.valueOf(info.getOrderGroup().getUserIds()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要支付
     */
    private boolean isNeedPay() {
        // Payment is due only when status is 1, state is 1 and the user is not the organizer; a
        // null `info` also gives false.
        boolean b = true;
        if (info == null || info.getStatus() != 1 || info.getState() != 1 || isFirstBody()) {
            b = false;
        }
        LL.V("isNeedPay==" + b);
        return b;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
            // Paying is checked first; since `isNeedPay` is false for the organizer, the two
            // branches never both apply. A type of 1 is passed on as 1, and any other type as 2.
            if (isNeedPay()) {//待支付状态 进入支付页面
                //立即支付价格 info.getMoney()
                OrderPayActivity.laucherActivity(mContext, true, String.valueOf(info.getIds()),
                        String.valueOf(info.getMoney()), info.getType() != 1 ? 2 : 1, info.getGroupIds());
            } else if (isFirstBody()) {//邀请好友拼团分享按钮
                // With no cached share data, `share()` requests it and the response handler opens
                // the dialog.
                if (shareInfo != null) {
                    new ShareDialog(mContext, this, "分享", shareInfo, "").show();
                } else {
                    share();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 跳转
     *
     * @param mContext
     * @param courseIds
     * @param isGroup
     */
    public static void laucherActivity(Context mContext, boolean isGroup, String courseIds, int groupId) {
        // `initView` reads the courseIds and groupId extras.
        Intent intent = new Intent(mContext, CourseGroupDetailsActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("groupId", groupId);
        mContext.startActivity(intent);
    }

}
