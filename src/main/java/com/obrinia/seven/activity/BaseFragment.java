/*
 * Base for the app's fragments. When attached it sets up the host activity, an HTTP helper, a
 * progress dialog helper and a shared-preference helper. It inflates the layout id the subclass
 * supplies and passes the view to initView. Its get and post wrappers send every reply to
 * handlerRespSuccess or handlerRespFailed, keyed by a request code the caller picks, so a subclass
 * overrides those two hooks and switches on the code. EventBus registration is opt-in through
 * isRegisteredEventBus and is undone in onDestroy. Requests and toolbar setup assume the fragment
 * is attached to a BaseActivity.
 */
package com.obrinia.seven.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.http.HttpCallback;
import com.obrinia.seven.http.OkHttpUtils;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.NetUtils;
import com.obrinia.seven.util.ProgressUtils;
import com.obrinia.seven.util.SharedUtils;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in init and set back to null in onDetach, so every path that calls showMessage through
     * it needs the fragment to be attached.
     */
    protected BaseActivity mActivity;
    protected Context mContext;
    protected TextView mToolbarTitle;
    protected Toolbar mToolbar;
    protected TextView toolbar_left;
    protected SharedUtils sharedUtils;
    public ProgressUtils progressUtils;
    public OkHttpUtils okHttpUtils;
    /**
     * This field and the other view fields below it are null until initToolbar has looked them up
     * in the inflated view.
     */
    protected View view_top_line;
    protected LinearLayout status_bar;
    protected FrameLayout rl_search;
    protected EditText etSearch;
    protected ImageView ivCancel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the helpers already exist by the time a subclass's
        // initView runs.
        init(context);
    }

    public void init(Context context) {
        // Registration happens at attach time and the matching unregister is in onDestroy.
        // isRegisteredEventBus must return the same value at both points or the two calls will not
        // pair up.
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this);
        }

        //真实的Activity引用
        mContext = getActivity();
        // The cast requires the host to extend BaseActivity. Any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) mContext;
        okHttpUtils = OkHttpUtils.getInstance(mContext);
        progressUtils = new ProgressUtils(mContext);
        sharedUtils = new SharedUtils(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(mActivity).inflate(this.getLayoutId(), container, false);
        // initView receives the view before it is returned, so subclasses look up their child
        // views and call initToolbar from there.
        this.initView(view, savedInstanceState);
        return view;
    }

    /***
     * 子类可重写的模板方法
     */
    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);


    /**
     * Expects the layout to contain the toolbar, title, search box and status bar ids. A menuRes
     * of -1 means no menu is inflated. The title decides the mode: for example, title "" shows
     * rl_search and hides the title, while title "Orders" hides the search box and shows the text.
     */
    public void initToolbar(View view, String title, int menuRes) {
        mToolbar = view.findViewById(R.id.toolbar);
        toolbar_left = view.findViewById(R.id.toolbar_left);
        mToolbarTitle = view.findViewById(R.id.toolbar_title);
        view_top_line = view.findViewById(R.id.view_top_line);
        status_bar = view.findViewById(R.id.status_bar);
        rl_search = view.findViewById(R.id.rl_search);
        etSearch = view.findViewById(R.id.etSearch);
        ivCancel = view.findViewById(R.id.ivCancel);

        if (menuRes != -1) {
            mToolbar.inflateMenu(menuRes);
        }

        if (mToolbar != null) {
            mToolbar.setSubtitle("");
            mToolbarTitle.setText(title);
        }

        // Both null and empty titles select search mode.
        if (TextUtils.isEmpty(title)) {
            rl_search.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.GONE);
        } else {
            rl_search.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }

        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(getActivity());
            StatusbarUtils.setStuBar(getActivity(), true);
            StatusbarUtils.initStatus(getActivity(), status_bar);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Passes an empty dialog message, so no progress dialog is shown for this request.
     */
    protected void get(String url, Map<String, String> params, final int reqcode) {
        get(url, params, "", reqcode);
    }

    protected void get(String url, Map<String, String> params, final String dialogMessage, final int reqcode) {
        // When offline, get reports code 1024 to handlerRespFailed, as getWhole, postWhole and
        // postJson do.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqcode, 1024, "网络不可用");
            return;
        }

        // The dialog is shown only for a non-empty message, and both callbacks repeat this same
        // check before dismissing. That keeps each show paired with exactly one dismiss.
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }

        // The fragment's simple class name is passed as the request tag, so every request from one
        // fragment class carries the same tag.
        OkHttpUtils.getInstance(mContext).get(getClass().getSimpleName(), url,
                params, new HttpCallback() {

                    @Override
                    public void onError(int code, String errorinfo) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespFailed(reqcode, code, errorinfo);
                    }

                    @Override
                    public void onSuccess(String data, String msg) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespSuccess(reqcode, data, msg);
                    }
                });

    }

    /**
     * The offline case goes through handlerRespFailed with code 1024. The subclass can react to
     * it, and the base handler also shows the text.
     */
    protected void getWhole(String url, Map<String, String> params, final String dialogMessage, final int reqcode) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqcode, 1024, "网络不可用");
            return;
        }

        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }

        OkHttpUtils.getInstance(mContext).getWhole(getClass().getSimpleName(), url,
                params, new HttpCallback() {

                    @Override
                    public void onError(int code, String errorinfo) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespFailed(reqcode, code, errorinfo);
                    }

                    @Override
                    public void onSuccess(String data, String msg) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespSuccess(reqcode, data, msg);
                    }
                });

    }

    /**
     * Same flow as getWhole, but it logs the URL, the error and the raw response through LL.
     */
    protected void postWhole(String url, Map<String, String> params, final String dialogMessage, final int reqCode) {
        LL.V("postWhole ++ " + url);
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }

        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }

        OkHttpUtils.getInstance(mContext).postWhole(getClass().getSimpleName(), url,
                params, new HttpCallback() {

                    @Override
                    public void onError(int code, String errorinfo) {
                        LL.V("onError == " + errorinfo);
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespFailed(reqCode, code, errorinfo);
                    }

                    @Override
                    public void onSuccess(String data, String msg) {

                        LL.V("onSuccess == " + msg);

                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespSuccess(reqCode, data, msg);
                    }
                });

    }

    protected void post(String url, Map<String, String> params, final int reqcode) {
        post(url, params, "", reqcode);
    }

    /**
     * Same offline behaviour as get: code 1024 goes to handlerRespFailed.
     */
    protected void post(String url, Map<String, String> params, final String dialogMessage, final int reqcode) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqcode, 1024, "网络不可用");
            return;
        }

        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }

        OkHttpUtils.getInstance(mContext).post(getClass().getSimpleName(), url,
                params, new HttpCallback() {
                    @Override
                    public void onError(int code, String errorinfo) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespFailed(reqcode, code, errorinfo);
                    }

                    @Override
                    public void onSuccess(String data, String msg) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespSuccess(reqcode, data, msg);
                    }
                });
    }

    protected void postJson(String url, JSONObject jsonObject, final String dialogMessage, final int reqcode) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqcode, 1024, "网络不可用");
            return;
        }

        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }

        // Uses the okHttpUtils field set in init, where the other methods call getInstance on each
        // request.
        okHttpUtils.postJson(getClass().getSimpleName(), url, jsonObject,
                new HttpCallback() {
                    @Override
                    public void onError(int code, String errorinfo) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }

                        handlerRespFailed(reqcode, code, errorinfo);
                    }

                    @Override
                    public void onSuccess(String data, String msg) {
                        if (!TextUtils.isEmpty(dialogMessage)) {
                            progressUtils.dismissProgressDialog();
                        }
                        handlerRespSuccess(reqcode, data, msg);
                    }
                });

    }

    /**
     * Default does nothing. Subclasses override it and use reqCode to tell their requests apart.
     */
    protected void handlerRespSuccess(int reqCode, String data,
                                      String msg) {

    }

    /**
     * Overrides should call super to keep the message and the re-login handling below.
     */
    protected void handlerRespFailed(int reqCode, int code, String errorinfo) {
        // A null errorinfo, or an mActivity already cleared by onDetach, throws here. The catch
        // turns that into a printed stack trace, and the re-login check below still runs.
        try {
            // Errors whose text contains "closed" are not shown to the user.
            if (!errorinfo.contains("closed")) {
                mActivity.showMessage(errorinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // These three codes clear the login through MyApplication, broadcast EventMessage 1028 and
        // open LoginActivity.
        if (code == 4000 || code == 4001
                || code == 4002) {//需要重登陆

            MyApplication.getInstance().loginout();

            EventBusUtils.post(new EventMessage<>(1028));

            LoginActivity.laucherActivity(mContext);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init and uses the same isRegisteredEventBus decision.
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }


    /**
     * 子类可以覆写自己的页面是否注册EventBus
     */
    protected boolean isRegisteredEventBus() {
        // Subclasses return true to receive the two subscriber methods below.
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage eventMessage) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {

    }

}
