/*
 * Main screen of the app: it asks the server for the distribution config and, when that answer
 * arrives, builds the bottom tabs and their fragment pages, adding a distribution tab only when
 * the returned delFlag is 1. If that request fails, it builds the pages without that tab. In
 * parallel it posts a version check to a full update URL; when the answer says the build is not
 * current, it shows a forced or optional update dialog whose update button opens the download URL
 * in a browser. It also handles double-press-to-exit and shows a comment dialog when a
 * CommentEvent with code 1 arrives over EventBus.
 */
package com.obrinia.seven;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.XFragmentPagerAdapter;
import com.obrinia.seven.fragment.CircleFragment;
import com.obrinia.seven.fragment.DistributionFragment;
import com.obrinia.seven.fragment.HomeFragment;
import com.obrinia.seven.fragment.MineFragment;
import com.obrinia.seven.fragment.ShoppingFragment;
import com.obrinia.seven.model.Distribution;
import com.obrinia.seven.model.TabData;
import com.obrinia.seven.util.FinishActivityManager;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.version.AppVersion;
import com.obrinia.seven.version.BaseVersion;
import com.obrinia.seven.version.CommentDialog;
import com.obrinia.seven.version.CommentEvent;
import com.obrinia.seven.version.DResponse;
import com.obrinia.seven.version.DialogResolver;
import com.obrinia.seven.version.DownloadApkDialog;
import com.obrinia.seven.version.FileDownLoader;
import com.obrinia.seven.version.IntentUtils;
import com.obrinia.seven.version.LDownloadListener;
import com.obrinia.seven.view.TabLayoutBindViewPager;
import com.obrinia.seven.view.XViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    private XViewPager mViewPager;
    private TabLayoutBindViewPager tabLayoutBindViewPager;
    private long mExitTime;
    /**
     * Request code for the distribution config; the version check uses the literal 101, and both
     * answers come back through the same handlers.
     */
    private static final int reqcode_isdistribution = 200;
    XPermissionUtil xPermissionUtil;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.mViewPager);
        // The tabs and pager stay empty until the response handlers call initView, so mTabLayout
        // and fragments are null until then.
        getData();

        HashMap<String, String> map = new HashMap<>();
        map.put("proId", "YOUR_PRO_ID");
        map.put("typeId", "1");
        // Unlike the relative API path used in getData, this call takes a complete URL, and it
        // passes an empty string where getData passes its loading text.
        getWhole("https://update.example/version/newVersion.php", map, "", 101);
    }

    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        get("/api/config/distribution", map, "数据加载中", reqcode_isdistribution);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String message) {
        // The base handling runs first for every request code; the checks below then pick the
        // follow-up work by code.
        super.handlerRespSuccess(requestCode, response, message);
        if (requestCode == reqcode_isdistribution) {
            Distribution result = JSON.parseObject(response, Distribution.class);
            // A delFlag of 1 adds the distribution page; any other value builds the screen without
            // it.
            initView(result.delFlag);
        }

        if (requestCode == 101) {
            LL.V("版本信息：" + response);
            DResponse vResponse = JSON.parseObject(response, DResponse.class);
            AppVersion appVersion = vResponse.getResult();
            //如果不是最新版，没更新
            if (!appVersion.isAvailable()) {
                if (appVersion.isForceUpdate()) {
                    reqForceUpdate(appVersion);
                } else {
                    reqWeakUpdate(appVersion);
                }
            }
        }
    }

    @Override
    protected void handlerRespFailed(int requestCode, int code, String message) {
        // Failures for other request codes, including the version check, are dropped here without
        // calling the base handler.
        if (requestCode == reqcode_isdistribution) {
            super.handlerRespFailed(requestCode, code, message);
            // Falls back to the layout without the distribution tab, so the screen is still built
            // when the config cannot be loaded.
            initView(0);
        }
    }

    /**
     * Tab entries and fragments are added in the same order, so index n of the tabs matches page
     * n. With delFlag 1 there are five pages and "mine" is index 4; with any other value there are
     * four and "mine" is index 3.
     */
    public void initView(int delFlag) {

        xPermissionUtil = new XPermissionUtil(this);

        mTabLayout = findViewById(R.id.mTabLayout);
        mTabEntities.add(new TabData("首页", R.mipmap.ic_home_selected, R.mipmap.ic_home));
        mTabEntities.add(new TabData("商城", R.mipmap.ic_shopping_selected, R.mipmap.ic_shopping));
        mTabEntities.add(new TabData("我的圈子", R.mipmap.ic_circle_selected, R.mipmap.ic_circle));
        if (delFlag == 1) {
            mTabEntities.add(new TabData("分销赚钱", R.mipmap.ic_distribution_selected, R.mipmap.ic_distribution));
        }
        mTabEntities.add(new TabData("我的", R.mipmap.ic_mine_selected, R.mipmap.ic_mine));
        mTabLayout.setTabData(mTabEntities);

        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShoppingFragment());
        fragments.add(new CircleFragment());
        if (delFlag == 1) fragments.add(new DistributionFragment());
        fragments.add(new MineFragment());
        XFragmentPagerAdapter xFragmentPagerAdapter = new XFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(xFragmentPagerAdapter);
        // A limit of 5 covers the largest page count, so every page stays in memory once created.
        mViewPager.setOffscreenPageLimit(5);
        // Swiping between pages is turned off, so the tab bar is the way to switch pages.
        mViewPager.setScrollble(false);
        mViewPager.addOnPageChangeListener(this);
        tabLayoutBindViewPager = new TabLayoutBindViewPager(mTabLayout, mViewPager);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onBackPressed() {
        // The first press records the time and shows a hint; a second press less than 2000 ms
        // later exits the app. For example, presses at 10000 and 11500 exit because the gap is
        // 1500, but a second press at 12500 shows the hint again and resets the time. Because
        // mExitTime starts at 0, the first press always shows the hint.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mExitTime >= 2000) {
            showMessage("再按一次返回键退出程序!");
            mExitTime = currentTime;
        } else {
            FinishActivityManager.getManager().exitApp();
        }
    }


    CommentDialog commentDialog;

    private void reqWeakUpdate(BaseVersion version) {
        // The first listener is the ignore action, which does nothing; the second starts the
        // update.
        DialogResolver.createWeakUpdateDialog(mContext, version.updateDescribe(), (dialog, which) -> {
            dialog.dismiss();
            onIgnoreWeakUpdate(version);
        }, (dialog, which) -> {
            dialog.dismiss();
            doAppUpdate(version);
        }).show();

    }

    private void reqForceUpdate(BaseVersion versionEntity) {
        // Declining a forced update calls finish on this activity, so the user leaves the main
        // screen.
        DialogResolver.createForceUpdateDialog(mContext, versionEntity.updateDescribe(), (dialog, which) -> {
            dialog.dismiss();
            reqExistApp();
        }, (dialog, which) -> {
            dialog.dismiss();
            doAppUpdate(versionEntity);
        }).show();
    }

    private void reqExistApp() {
        finish();
    }

    private void onIgnoreWeakUpdate(BaseVersion version) {

    }

    private void doAppUpdate(BaseVersion version) {
        String webDownLoadUrl = version.webDownLoadUrl();
        // A null or empty URL shows an error message instead of opening a browser.
        if (!TextUtils.isEmpty(webDownLoadUrl)) {
            IntentUtils.forIntentView(mContext, webDownLoadUrl);
        } else {
            showMessage("更新地址错误!");
        }
    }


    DownloadApkDialog downloadDialog;

    private void startDownloadApk(String downUrl) {
        ToastUtils.showLong("开始下载！");
        
        String testUrl = "http://downloads.example/2020/12/11/17/34/20201211173436017229.apk";

        // Download callbacks update downloadDialog with progress, an error state or the finished
        // file path, then install the file when it is done.
        FileDownLoader.executeDownloadApk(testUrl, new LDownloadListener() {

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setError();
                }
                // The task is paused on error before the failure message is shown.
                task.pause();
                ToastUtils.showLong(R.string.download_error);
            }

            @Override
            protected void completed(BaseDownloadTask task, String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    ToastUtils.showLong("下载成功!");
                    downloadDialog.setCompleted(filePath);
                    // Installation starts straight from the downloaded file path once it is known.
                    AppUtils.installApp(filePath);
                } else {
                    ToastUtils.showLong(R.string.download_error);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                downloadDialog.setProgress(soFarBytes, totalBytes);
            }
        });
    }

    /**
     * Delivered on the main thread because the handler creates and shows a dialog; events whose
     * code is not 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(CommentEvent event) {
        if (event.getCode() == 1) {
            showCommentDialog(event.getReply(), event.getType());
        }
    }

    private void showCommentDialog(String reply, int type) {
        // While one comment dialog is still showing, new events are ignored; after it closes, the
        // next event replaces it with a new dialog.
        if (commentDialog != null && commentDialog.isShowing()) return;
        commentDialog = new CommentDialog(mContext, reply, type);
        commentDialog.show();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
