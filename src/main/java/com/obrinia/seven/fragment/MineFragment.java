/*
 * Builds the personal tab: the signed-in user's avatar, masked phone number and nickname, a daily
 * check-in button, and rows that open other screens. Most rows open the login screen instead when
 * nobody is logged in. Each network call goes through the base class's post or getWhole with a
 * request code, and the reply comes back in handlerRespSuccess or handlerRespFailed, which branch
 * on that code. The isSign flag is shared by initData, onClick and the reply handler. Sticky login
 * and logout events redraw the user section, and the version row runs an update check that can end
 * in a forced or optional update dialog.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.mine.AboutActivity;
import com.obrinia.seven.activity.mine.CollectListActivity;
import com.obrinia.seven.activity.mine.CouponActivity;
import com.obrinia.seven.activity.mine.FeedBackActivity;
import com.obrinia.seven.activity.mine.MessageListActivity;
import com.obrinia.seven.activity.mine.PtgActivity;
import com.obrinia.seven.activity.mine.integral.IntegralActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.mine.refund.RefundActivity;
import com.obrinia.seven.activity.mine.setting.SettingsActivity;
import com.obrinia.seven.activity.mine.task.TaskListActivity;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.util.share.util.ToastUtil;
import com.obrinia.seven.version.AppVersion;
import com.obrinia.seven.version.BaseVersion;
import com.obrinia.seven.version.DResponse;
import com.obrinia.seven.version.DialogResolver;
import com.obrinia.seven.version.IntentUtils;

import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Request codes tell the two check-in calls apart when replies reach handlerRespSuccess. They
     * must differ from each other and from 101, which the version check uses.
     */
    private static final int reqcode_sign = 100;  // 签到请求
    private static final int reqcode_is_sign = 200;  // 是否签到

    RelativeLayout rl_mine_top;
    TextView tv_mine_feedback;     // 意见反馈
    TextView tv_mine_about;       // 关于我们
    TextView tv_mine_msg;        // 我的消息
    TextView tv_mine_jf;         // 我的积分
    TextView tv_mine_zy;         // 我的任务
    TextView tv_mine_collect;       //我的收藏
    TextView tv_mine_order;       //我的订单
    ImageView iv_head_image;     // 头像
    TextView tv_nickname;        // 昵称
    TextView tv_phone;          // 手机号码
    TextView tv_sign;           // 签到
    TextView tv_mine_refund;     // 售后
    TextView tv_mine_version;     // 版本更新
    TextView tv_mine_yhq;     // 我的优惠券
    TextView tv_mine_ptg;     // 我的拼团购


    /**
     * Set true by a successful check-in or by an isCheckIn reply of 1. It is reset only by the
     * logout event. initData reads it to pick the button style.
     */
    boolean isSign = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The base class sets up the toolbar with an empty title and this menu; initView(View)
        // then uses the toolbar fields it fills.
        initToolbar(view, "", R.menu.menu_mine);
        initView(view);
        // The label shows the installed version name, read through AppUtils.
        String versionName = AppUtils.getAppVersionName();
        tv_mine_version.setText("版本更新（当前版本号:v-" + versionName + "）");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, after initView has bound every view it touches. The check-in status
        // is only asked for when someone is logged in.
        initData();
        if (MyApplication.getInstance().isLogin()) {
            isSign();
        }
    }

    /**
     * Restyles the base toolbar by hiding search and its divider and making the toolbar and status
     * bar transparent. It then binds each row and sends its clicks to onClick, which branches on
     * the view id.
     */
    public void initView(View view) {
        rl_search.setVisibility(View.GONE);             //搜索按钮隐藏
        view_top_line.setVisibility(View.GONE);         //toolbar分割线隐藏
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));  //toolbar背景透明
        status_bar.setBackgroundColor(getResources().getColor(R.color.transparent)); //状态栏背景透明
        mToolbarTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_mine_order = view.findViewById(R.id.tv_mine_order);
        tv_mine_zy = view.findViewById(R.id.tv_mine_zy);
        tv_mine_collect = view.findViewById(R.id.tv_mine_collect);
        tv_mine_jf = view.findViewById(R.id.tv_mine_jf);
        tv_mine_msg = view.findViewById(R.id.tv_mine_msg);
        tv_mine_about = view.findViewById(R.id.tv_mine_about);
        tv_mine_feedback = view.findViewById(R.id.tv_mine_feedback);
        iv_head_image = view.findViewById(R.id.iv_head_image);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_sign = view.findViewById(R.id.tv_sign);
        rl_mine_top = view.findViewById(R.id.rl_mine_top);
        tv_mine_refund = view.findViewById(R.id.tv_mine_refund);
        tv_mine_version = view.findViewById(R.id.tv_mine_version);
        tv_mine_yhq = view.findViewById(R.id.tv_mine_yhq);
        tv_mine_yhq.setOnClickListener(this);
        tv_mine_ptg = view.findViewById(R.id.tv_mine_ptg);
        tv_mine_ptg.setOnClickListener(this);
        tv_mine_refund.setOnClickListener(this);
        rl_mine_top.setOnClickListener(this);
        tv_mine_version.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        tv_mine_feedback.setOnClickListener(this);
        tv_mine_about.setOnClickListener(this);
        tv_mine_msg.setOnClickListener(this);
        tv_mine_jf.setOnClickListener(this);
        tv_mine_collect.setOnClickListener(this);
        tv_mine_zy.setOnClickListener(this);
        tv_mine_order.setOnClickListener(this);
        mToolbar.setOnMenuItemClickListener(this);
        iv_head_image.setOnClickListener(this);
    }

    /**
     * Draws the user section from MyApplication's current user, or placeholders when logged out,
     * then styles the check-in button from isSign. It runs at creation and again on every login or
     * logout event.
     */
    public void initData() {
        if (MyApplication.getInstance().isLogin()) {
            // 头像
            if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getImage())) {
                GlideUtil.loadImageCircular(mContext, MyApplication.getInstance().getCurrentUser().getImage(), R.mipmap.adefault_avatar, iv_head_image);
            } else {
                iv_head_image.setImageResource(R.mipmap.adefault_avatar);
            }
            // 手机号码
            String phone = MyApplication.getInstance().getCurrentUser().getPhone().substring(0, 3) + "****" + MyApplication.getInstance().getCurrentUser().getPhone().substring(7, MyApplication.getInstance().getCurrentUser().getPhone().length());
            tv_phone.setText(phone);
            // 昵称
            String nick_name;
            // An empty nickname shows the "not set" label instead.
            if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getNickname())) {
                nick_name = "未设置";
            } else {
                nick_name = MyApplication.getInstance().getCurrentUser().getNickname();
            }
            tv_nickname.setText(nick_name);
        } else {
            // 头像
            iv_head_image.setImageResource(R.mipmap.adefault_avatar);
            // 手机号码
            tv_phone.setText("****");
            // 昵称
            tv_nickname.setText("未登录");
        }
        // 签到
        if (isSign) {
            // Checked in: grey text on the search-box background. Not checked in: white text on
            // red. handlerRespSuccess applies the same checked-in style after a reply.
            tv_sign.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_search_bg));
            tv_sign.setText("已签到");
            tv_sign.setTextColor(ContextCompat.getColor(mContext, R.color.colorCommonGray));
        } else {
            tv_sign.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_red_bg));
            tv_sign.setText("签到");
            tv_sign.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }


    @Override
    public void onClick(View view) {
        // Most branches first test isLogin and open LoginActivity when it is false. The about,
        // refund and version rows skip that test.
        switch (view.getId()) {
            case R.id.rl_mine_top:  // 未登录时进入登录
                if (!MyApplication.getInstance().isLogin()) {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_sign:  // 签到
                if (!MyApplication.getInstance().isLogin()) {
                    LoginActivity.laucherActivity(mContext);
                } else {
                    // The isSign guard keeps a second check-in request from being sent; the user
                    // only sees a message.
                    if (isSign) {
                        mActivity.showMessage("已经签到");
                    } else {
                        sign();
                    }
                }
                break;

            case R.id.iv_head_image:  // 我的设置
                if (!MyApplication.getInstance().isLogin()) {
                    LoginActivity.laucherActivity(mContext);
                } else {
                    SettingsActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_ptg:
                if (!MyApplication.getInstance().isLogin()) {
                    LoginActivity.laucherActivity(mContext);
                } else {
                    PtgActivity.actionStart(mContext);
                }
                break;

            case R.id.tv_mine_yhq:
                if (!MyApplication.getInstance().isLogin()) {
                    LoginActivity.laucherActivity(mContext);
                } else {
                    CouponActivity.actionStart(mContext, 0.0F);
                }
                break;

            case R.id.tv_mine_version:
                // Needs no login. getWhole takes a full address, where post takes a path. Code 101
                // sends the reply to the update branch of handlerRespSuccess and a failure to the
                // fixed message in handlerRespFailed.
                HashMap<String, String> map = new HashMap<>();
                map.put("proId", "PRO_ID_PLACEHOLDER");
                map.put("typeId", "1");
                getWhole("https://api.updates.example/version/newVersion.php", map, "检测中..", 101);
                break;

            case R.id.tv_mine_zy: // 我的任务
                if (MyApplication.getInstance().isLogin()) {
                    TaskListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_jf: // 我的积分
                if (MyApplication.getInstance().isLogin()) {
                    IntegralActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_feedback: // 意见反馈
                if (MyApplication.getInstance().isLogin()) {
                    FeedBackActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_about: // 关于我们
                AboutActivity.laucherActivity(mContext);
                break;

            case R.id.tv_mine_msg: // 我的消息
                if (MyApplication.getInstance().isLogin()) {
                    MessageListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_collect: // 我的收藏
                if (MyApplication.getInstance().isLogin()) {
                    CollectListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_order: // 我的订单
                if (MyApplication.getInstance().isLogin()) {
                    OrderListActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_mine_refund: // 售后
                RefundActivity.laucherActivity(mContext);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The settings menu item uses the same login gate as tapping the avatar.
        if (item.getItemId() == R.id.action_setting) {//设置
            if (MyApplication.getInstance().isLogin()) {
                SettingsActivity.laucherActivity(mContext);
            } else {
                LoginActivity.laucherActivity(mContext);
            }
        }
        // Returning false reports the menu click as not consumed.
        return false;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        // On login, redraw and then ask for the check-in status. On logout, clear isSign before
        // initData so the button returns to its not-checked-in style.
        if (event.getCode() == 1027) { //登录成功
            initData();
            if (MyApplication.getInstance().isLogin()) {
                isSign();
            }
        } else if (event.getCode() == 1028) { //退出登录成功
            isSign = false;
            initData();
        }
    }

    /**
     * 签到
     */
    public void sign() {
        // Sends no parameters and shows a loading text. A success reply arrives under
        // reqcode_sign.
        HashMap<String, String> map = new HashMap<>();
        post("/api/credits/checkIn", map, "签到中...", reqcode_sign);
    }

    /**
     * 是否签到
     */
    public void isSign() {
        // Uses the post overload without loading text, so the status check runs silently.
        HashMap<String, String> map = new HashMap<>();
        post("/api/credits/isCheckIn", map, reqcode_is_sign);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true registers the fragment for events, so onReceiveStickyEvent gets the login
        // and logout codes.
        return true;
    }

    @Override
    protected void handlerRespFailed(int reqcode, int statusCode, String message) {
        // A failed version check shows its own server-error message. All other codes fall back to
        // the base class handling.
        if (reqcode == 101) {
            mActivity.showMessage("服务器错误,请稍后再试!");
        } else {
            super.handlerRespFailed(reqcode, statusCode, message);
        }
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String resultStr, String message) {
        // The base class handles every reply before the code-specific branches run.
        super.handlerRespSuccess(reqcode, resultStr, message);
        if (reqcode == reqcode_sign) { //签到
            // A successful check-in marks the flag and restyles the button directly, without
            // asking the status again.
            isSign = true;
            tv_sign.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_search_bg));
            tv_sign.setText("已签到");
            tv_sign.setTextColor(ContextCompat.getColor(mContext, R.color.colorCommonGray));
        } else if (reqcode == reqcode_is_sign) { //是否签到
            // resultStr is parsed as an int; only 1 changes anything. Any other value leaves
            // isSign and the button as they are.
            if (Integer.parseInt(resultStr) == 1) {
                isSign = true;
                tv_sign.setText("已签到");
                tv_sign.setTextColor(ContextCompat.getColor(mContext, R.color.colorCommonGray));
                tv_sign.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_search_bg));
            }
        } else if (reqcode == 101) {
            // The reply is parsed into DResponse and its AppVersion is read. When isAvailable is
            // false, isForceUpdate picks the forced or optional dialog. When it is true, the
            // already-latest toast is shown.
            DResponse response = JSON.parseObject(resultStr, DResponse.class);
            AppVersion upgrade = response.getResult();
            if (!upgrade.isAvailable()) {
                if (upgrade.isForceUpdate()) {
                    reqForceUpdate(upgrade);
                } else {
                    reqWeakUpdate(upgrade);
                }
            } else {
                ToastUtil.showToast(mActivity, "当前已是最新版本!", true);
            }
        }
    }

    private void reqWeakUpdate(BaseVersion version) {
        // First listener: dismiss, then onIgnoreWeakUpdate. Second listener: dismiss, then start
        // the download.
        DialogResolver.createWeakUpdateDialog(mContext, version.updateDescribe(), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            onIgnoreWeakUpdate(version);
        }, (dialogInterface, which) -> {
            dialogInterface.dismiss();
            doAppUpdate(version);
        }).show();
    }

    private void reqForceUpdate(BaseVersion version) {
        // In the forced dialog, declining finishes the host activity through reqExitApp; accepting
        // opens the download.
        DialogResolver.createForceUpdateDialog(mContext, version.updateDescribe(), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            reqExitApp();
        }, (dialogInterface, which) -> {
            dialogInterface.dismiss();
            doAppUpdate(version);
        }).show();
    }

    private void doAppUpdate(BaseVersion version) {
        // The download address is opened through IntentUtils.forIntentView only when it is
        // non-empty; otherwise an error toast is shown.
        if (!TextUtils.isEmpty(version.webDownLoadUrl())) {
            IntentUtils.forIntentView(mContext, version.webDownLoadUrl());
        } else {
            ToastUtil.showToast(mActivity, "更新地址错误!", true);
        }
    }

    private void reqExitApp() {
        // Only the hosting activity is finished.
        mActivity.finish();
    }

    private void onIgnoreWeakUpdate(BaseVersion version) {

    }
}
