/*
 * A base screen that other activities extend to get shared setup, toolbar wiring, toasts and HTTP
 * calls. onCreate calls init, which builds shared helpers and, if the subclass opts in, registers
 * with EventBus. setContentView then finds the standard toolbar views in the inflated layout. Each
 * request helper checks the network, shows a progress dialog when its message is non-empty, and
 * passes the call to OkHttpUtils. The response comes back through handlerRespSuccess or
 * handlerRespFailed with the caller's reqCode, so one subclass can tell apart many requests.
 * handlerRespFailed also logs the user out on codes 4000 to 4002.
 */
package com.obrinia.seven.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.http.HttpCallback;
import com.obrinia.seven.http.OkHttpUtils;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.FileUtils;
import com.obrinia.seven.util.FinishActivityManager;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.NetUtils;
import com.obrinia.seven.util.ProgressUtils;
import com.obrinia.seven.util.SharedUtils;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in init, so it is null until onCreate has run.
     */
    protected Context mContext;

    /**
     * Stays null when the layout has no R.id.toolbar_title, and both setTitle overrides then do
     * nothing.
     */
    protected TextView mToolbarTitle;
    public Toolbar mToolbar;
    protected LinearLayout status_bar;
    protected View view_top_line;
    protected FrameLayout rl_search;

    public MyApplication application;
    public FileUtils mFileUtils;
    public OkHttpUtils okHttpUtils;
    public ProgressUtils progressUtils;
    public SharedUtils sharedUtils;

    /***
     * 通用标题栏banner的宽高比例
     */
    protected final float BANNER_RATE = 2.27f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the helper fields are ready before a subclass's
        // onCreate goes on to call setContentView or the request helpers.
        init();
    }

    public void init() {
        // Checked again in onDestroy, so register and unregister pair up only if the override
        // returns the same value both times.
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this);
        }
        mContext = this;
        FinishActivityManager.getManager().addActivity(this);
        // The cast holds only while the manifest's application class is MyApplication.
        application = (MyApplication) getApplicationContext();
        mFileUtils = FileUtils.getInstance();
        okHttpUtils = OkHttpUtils.getInstance(mContext);
        progressUtils = new ProgressUtils(mContext);
        sharedUtils = new SharedUtils(mContext);
    }

    /**
     * 是否注册EventBus
     *
     * @return 返回true EventBus即可监听到消息，否则收不到消息
     */
    protected boolean isRegisteredEventBus() {
        // Defaults to false, so onReceiveEvent and onReceiveStickyEvent get no messages unless a
        // subclass overrides this to return true.
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any of these lookups returns null when the layout lacks that id.
        mToolbar = findViewById(R.id.toolbar);
        status_bar = findViewById(R.id.status_bar);
        view_top_line = findViewById(R.id.view_top_line);
        rl_search = findViewById(R.id.rl_search);
        if (mToolbar != null) {
            // A layout that has R.id.toolbar must also have R.id.rl_search, because rl_search is
            // used here with no null check.
            rl_search.setVisibility(View.GONE);
            setSupportActionBar(mToolbar);
            // Clears the built-in title and subtitle on the toolbar and the action bar, so only
            // the text in mToolbarTitle shows.
            mToolbar.setSubtitle("");
            mToolbar.setTitle("");
            getSupportActionBar().setTitle("");
            getSupportActionBar().setSubtitle("");
            // Shows the up arrow, drawn with ic_back. A tap on it reaches onSupportNavigateUp.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.mipmap.ic_back);
            // Status bar styling runs only on KitKat and later, and only when a toolbar exists.
            // status_bar may be null here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusbarUtils.enableTranslucentStatusbar(this);
                StatusbarUtils.setStuBar(this, true);
                StatusbarUtils.initStatus(this, status_bar);
            }
        }
        // Looked up whether or not a toolbar was found, so a layout can have a title view without
        // a toolbar.
        mToolbarTitle = findViewById(R.id.toolbar_title);

    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called, so the activity's own title never changes. Text set before
        // setContentView is dropped.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(titleId);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this activity instead of going to a declared parent.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters only if isRegisteredEventBus still returns true, matching the register call
        // in init.
        super.onDestroy();
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * 接受消息(粘性)
     * <p>
     * 当消息接受类型较多时，通过判断EventMessage中的type来识别消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage eventMessage) {

    }

    /**
     * 接受消息
     * <p>
     * 当消息接受类型较多时，通过判断EventMessage中的type来识别消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {

    }

    /**
     * 显示文本toast
     *
     * @param msg 显示文本
     */
    public void showMessage(String msg) {
        // Works from the main thread. A thread with no Looper makes makeText throw, which lands in
        // the catch.
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Shows the toast from the main thread instead, and the calling thread goes on.
            runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 显示文本toast
     *
     * @param res 显示文本资源id
     */
    public void showMessage(int res) {
        // Unlike the String overload, this one uses LENGTH_LONG and has no fallback for threads
        // without a Looper.
        Toast.makeText(mContext, getString(res), Toast.LENGTH_LONG).show();
    }

    /**
     * Passes an empty dialog message, so no progress dialog is shown.
     */
    protected void get(String url, Map<String, String> params, int reqCode) {
        get(url, params, "", reqCode);
    }

    /**
     * Same flow as get, but it goes through OkHttpUtils.getWhole. With no network it reports code
     * 1024 to handlerRespFailed and sends nothing.
     */
    protected void getWhole(String url, Map<String, String> params, String dialogMessage, int reqCode) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }
        // The tag is the runtime subclass name, such as LoginActivity, not BaseActivity.
        OkHttpUtils.getInstance(mContext).getWhole(getClass().getSimpleName(), url, params, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                // Uses the same emptiness test as the show call, so the dialog is dismissed only
                // when it was shown.
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * Get请求
     *
     * @param url        请求地址
     * @param params     请求参数
     * @param reqCode    请求码
     * @param dialogMessage 显示等待框的文字
     */
    protected void get(String url, Map<String, String> params, String dialogMessage, final int reqCode) {
        // On failure the caller still gets handlerRespFailed with its reqCode and code 1024, so
        // one handler covers offline and server errors.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }
        OkHttpUtils.getInstance(mContext).get(getClass().getSimpleName(), url, params, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * Post请求
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param reqCode 请求码
     */
    protected void post(String url, Map<String, String> params, int reqCode) {
        // Passes an empty dialog string, so the request runs with no progress dialog.
        post(url, params, "", reqCode);
    }

    protected void postWhole(String url, Map<String, String> params, String dialogMessage, int reqCode) {
        // Logs the URL before the network check, so offline attempts are logged too.
        LL.V("postWhole ++ " + url);
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }
        OkHttpUtils.getInstance(mContext).postWhole(getClass().getSimpleName(), url, params, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                LL.V("onSuccess == " + msg);
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                LL.V("onError == " + msg);
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * Post请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param reqCode      请求码
     * @param dialogMessage 显示等待框的文字
     */
    protected void post(String url, Map<String, String> params, String dialogMessage, final int reqCode) {
        // Offline, this reports code 1024 and returns before any dialog or request.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }
        OkHttpUtils.getInstance(mContext).post(getClass().getSimpleName(), url, params, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * Post请求
     *
     * @param url          请求地址
     * @param json         请求json参数
     * @param reqCode      请求码
     * @param dialogMessage 显示等待框的文字
     */
    protected void postJson(String url, JSONObject json, String dialogMessage, final int reqCode) {
        // Same flow as post, but the JSON object is sent through postJson on the okHttpUtils
        // field. That field came from OkHttpUtils.getInstance in init.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage);
        }
        okHttpUtils.postJson(getClass().getSimpleName(), url, json, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * 文件上传
     *
     * @param url          请求地址
     * @param imagePaths   上传文件图片路径
     * @param fileName     key
     * @param dialogString 显示等待框的文字
     * @param reqCode      请求码
     */
    protected void uploadFile(String url, List<String> imagePaths, String fileName, String dialogString, final int reqCode) {
        // Passes a new empty map, so only the files go up under the fileName key.
        uploadFile(url, imagePaths, new HashMap<String, String>(), fileName, dialogString, reqCode);
    }

    /**
     * 文件上传
     *
     * @param url          请求地址
     * @param imagePaths   上传文件图片路径
     * @param reqCode      请求码
     * @param dialogMessage 显示等待框的文字
     */
    protected void uploadFile(String url, List<String> imagePaths, Map<String, String> params, String fileName, String dialogMessage, final int reqCode) {
        // Offline, this reports code 1024 like the get and post helpers.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            // Passes false, while uploadFileCanCancel passes true for the same argument.
            progressUtils.showProgressDialog(dialogMessage, false);
        }
        // Tagged with an empty string rather than the class name used by the get and post helpers.
        okHttpUtils.uploadFile("", url, imagePaths, params, fileName, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * The same as the short uploadFile overload, except the progress dialog is opened with true
     * and no extra params can be given.
     */
    protected void uploadFileCanCancel(String url, List<String> imagePaths, String fileName, String dialogMessage, final int reqCode) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handlerRespFailed(reqCode, 1024, "网络不可用");
            return;
        }
        if (!TextUtils.isEmpty(dialogMessage)) {
            progressUtils.showProgressDialog(dialogMessage, true);
        }
        // Sends a fresh empty params map with the files.
        okHttpUtils.uploadFile("", url, imagePaths, new HashMap<String, String>(), fileName, new HttpCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespSuccess(reqCode, data, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressUtils.dismissProgressDialog();
                }
                handlerRespFailed(reqCode, code, msg);
            }
        });
    }

    /**
     * 请求成功回调接口，子类实现该方法以实现请求成功处理
     *
     * @param reqCode 请求码
     * @param data    返回数据
     * @param msg     返回信息
     */
    protected void handlerRespSuccess(int reqCode, String data, String msg) {

    }

    /**
     * Sets the banner height from the screen width, less the side margins, at a fixed 2.27 width
     * to height ratio.
     */
    protected void resetBannerSize(View viewBanner, int fitMarginLeftRight) {
        ViewGroup.LayoutParams layoutParams = viewBanner.getLayoutParams();
        // Returns with no change when the view has no layout params yet.
        if (layoutParams == null)
            return;
        // The margin is in dp and the result is truncated. For example, a 1080 px wide screen and
        // 30 dp at density 3 (90 px) give (1080 - 90) / 2.27 = 436.1, so 436 px.
        layoutParams.height = (int) ((DensityUtils.getScreenWidth() - DensityUtils.dp2px(fitMarginLeftRight)) / BANNER_RATE);
        viewBanner.setLayoutParams(layoutParams);
    }

    /**
     * 请求回调失败处理
     *
     * @param reqCode  请求码
     * @param code     返回码
     * @param errorMsg 错误信息
     */
    protected void handlerRespFailed(int reqCode, int code, String errorMsg) {
        try {
            // Messages containing "closed" are not shown. An empty message is shown as the generic
            // text.
            if (errorMsg == null || !errorMsg.contains("closed")) {
                showMessage(TextUtils.isEmpty(errorMsg) ? "请求错误" : errorMsg);
            }
            // These three codes end the session: logout on the application, an EventMessage 1028
            // to subscribers, then the login screen. Code 1024 from the offline checks does not
            // match.
            if (code == 4000 || code == 4001 || code == 4002) {
                MyApplication.getInstance().loginout();
                EventBusUtils.post(new EventMessage(1028));
                LoginActivity.laucherActivity(mContext);
            }

        } catch (Exception e) {
            // Exceptions are only printed, so the request caller never sees them.
            e.printStackTrace();
        }
    }


}
