/*
 * Builds a share card for a course (avatar, nickname, cover image, title and a QR code of the
 * share link) and lets a logged-in user share a saved image of it. onCreate requests the card data
 * for the courseIds extra, and while type is 1 the response fills the views. Pressing the share
 * action sets type to 2, saves the rl_share layout to a file via saveBitmapFile and opens
 * ShareDialog with that path, fetching the data first if it has not arrived. path is cached, so
 * the layout is saved only once per activity.
 */
package com.obrinia.seven.activity.distribution;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.FileUtils;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.QRCodeUtil;
import com.obrinia.seven.util.XPermissionUtil;

import java.util.HashMap;

/**
 * Description : 我的分享卡界面
 */
public class DisShareActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    ImageView iv_head_image;
    TextView iv_user_name;
    ImageView iv_image;
    TextView tv_title;
    ImageView iv_qrcode;
    RelativeLayout rl_share;

    /**
     * File path of the saved card image; empty until saveBitmapFile succeeds, then reused for
     * every later share.
     */
    String path;
    ShareData shareInfo;
    String courseIds;
    XPermissionUtil xPermissionUtil;

    private static final int reqcode_get_share = 400;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_share);
        xPermissionUtil = new XPermissionUtil(this);
        initView();
        sharefx();
    }

    /**
     * 1 means the next share-data response should populate the views; 2, set by the share action,
     * means the response should open the share dialog instead.
     */
    int type = 1;

    public void initView() {
        setTitle("我的分享卡");
        courseIds = getIntent().getStringExtra("courseIds");
        iv_head_image = findViewById(R.id.iv_head_image);
        iv_user_name = findViewById(R.id.iv_user_name);
        iv_image = findViewById(R.id.iv_image);
        tv_title = findViewById(R.id.tv_title);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        rl_share = findViewById(R.id.rl_share);
        mToolbar.setOnMenuItemClickListener(this);
    }

    public void sharefx() {
        HashMap<String, String> params = new HashMap<>();
        // courseIds comes from the Intent extra set by laucherActivity.
        params.put("courseIds", courseIds);
        post("/api/share/salesShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int tag, String response, String msg) {
        super.handlerRespSuccess(tag, response, msg);
        if (tag == reqcode_get_share) {
            shareInfo = JSON.parseObject(response, ShareData.class);
            // When the data arrives after the share action was pressed, the views are filled
            // before the card is saved; the dialog opens only once a file path exists.
            if (type == 2) {
                initData();
                if (TextUtils.isEmpty(path)){
                    path = saveBitmapFile();
                }
                if (!TextUtils.isEmpty(path)) {
                    ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfo, path);
                    shareDialog.show();
                }
            } else {
                initData();
            }
        }
    }

    public void initData() {
        if (shareInfo != null) {
            GlideUtil.loadImageCircular(mContext, shareInfo.headerImage, R.mipmap.default_image, iv_head_image);
            iv_user_name.setText(shareInfo.nickname);
            GlideUtil.loadImageAllCircle(mContext, shareInfo.imageUrl, R.mipmap.default_image, 5,iv_image);
            tv_title.setText(shareInfo.title);
            // Encodes shareInfo.href as a 480x480 QR bitmap.
            Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(shareInfo.href, 480, 480);
            iv_qrcode.setImageBitmap(qrCode);
        }

    }

    public static void laucherActivity(Context context, String courseIds) {
        Intent intent = new Intent(context, DisShareActivity.class);
        intent.putExtra("courseIds", courseIds);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            if (MyApplication.getInstance().isLogin()) {
                type = 2;
                // If the data is already loaded, the dialog opens at once. Otherwise sharefx
                // requests it, and handlerRespSuccess opens the dialog because type is now 2.
                if (shareInfo != null) {
                    if (TextUtils.isEmpty(path)){
                        path = saveBitmapFile();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfo, path);
                        shareDialog.show();
                    }
                } else {
                    sharefx();
                }
            } else {
                LoginActivity.laucherActivity(mContext);
            }
        }
        // Returning false leaves the menu event unconsumed.
        return false;
    }

    private String saveBitmapFile() {
        // path is assigned inside the permission callback, so the value returned below reflects
        // this save only if checkRun has run the callback by then. Otherwise callers see the
        // previous value and skip the dialog when it is empty, and onRequestPermissionsResult
        // opens it once the grant has saved the card.
        xPermissionUtil.checkRun(()->{
            path = FileUtils.saveBitmapFile(mContext, rl_share);
            LL.V("path="+path);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
        // The share that asked for the permission opens its dialog now that the card is saved.
        if (type == 2 && shareInfo != null && !TextUtils.isEmpty(path)) {
            ShareDialog shareDialog = new ShareDialog(mContext, this, "分享", shareInfo, path);
            shareDialog.show();
        }
    }
}
