/*
 * Shows a centred share panel that turns a ShareData record into a ShareEntity and passes it to
 * ShareUtil.startShare for whichever share button is tapped. The constructors only store their
 * inputs. onCreate inflates the layout, sizes the window, wires the buttons and then builds the
 * entity, so the entity exists only once the dialog has been created. Each of the four share
 * buttons passes its own channel code with the same request code and then dismisses the dialog;
 * the cancel button only dismisses it.
 */
package com.obrinia.seven.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrinia.seven.R;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.share.bean.ShareEntity;
import com.obrinia.seven.util.share.util.ShareUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private TextView tv_wechat_share;
    private TextView tv_wx_circle_share;
    private TextView tv_qq_share;
    private TextView tv_qzone_share;
    private TextView tv_cancel;
    private TextView tv_share_title;
    private Context mContext;
    /**
     * Must be non-null by the time the dialog is created, because showShareDialog reads its fields
     * without a check.
     */
    ShareData info;
    /**
     * Defaults to the empty string so the four-argument constructor falls through to the header
     * image branch in showShareDialog.
     */
    String path = "";
    String title;
    /**
     * Kept apart from mContext because ShareUtil.startShare takes this activity, while mContext is
     * used only for resources.
     */
    Activity activity;

    /**
     * Rebuilt from info and path on every onCreate and reused unchanged by every share button.
     */
    private ShareEntity shareEntity;

    public ShareDialog(@NonNull Context context, Activity activity, String title, ShareData info) {
        super(context, R.style.DefaultDialog);
        this.mContext = context;
        this.activity = activity;
        this.info = info;
        this.title = title;
    }

    /**
     * A non-empty path switches the dialog to sharing that path as a big image. TextUtils.isEmpty
     * treats null like "", so a null path behaves like the four-argument constructor.
     */
    public ShareDialog(@NonNull Context context, Activity activity, String title, ShareData info, String path) {
        super(context, R.style.DefaultDialog);
        this.mContext = context;
        this.activity = activity;
        this.info = info;
        this.title = title;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The window width is set to 90% of the screen width, truncated by the int cast; for
        // example, a 1080 px wide screen gives 972 px.
        this.getWindow().getAttributes().width = (int) (displayMetrics.widthPixels * 0.9);
        this.getWindow().setGravity(Gravity.CENTER);
        initView();
        // Must run after the views exist and before any click, since onClick passes shareEntity and
        // would pass null otherwise.
        showShareDialog();
    }

    public void initView() {
        tv_wechat_share = findViewById(R.id.tv_wechat_share);
        tv_wx_circle_share = findViewById(R.id.tv_wx_circle_share);
        tv_qq_share = findViewById(R.id.tv_qq_share);
        tv_qzone_share = findViewById(R.id.tv_qzone_share);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_share_title = findViewById(R.id.tv_share_title);
        tv_wechat_share.setOnClickListener(this);
        tv_wx_circle_share.setOnClickListener(this);
        tv_qq_share.setOnClickListener(this);
        tv_qzone_share.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_share_title.setText(title);
    }

    public void showShareDialog() {
        // Title and summary go into the constructor and the link is set separately, so a blank
        // href still yields an entity.
        shareEntity = new ShareEntity(info.title, info.summary);
        shareEntity.setUrl(info.href);
        LL.V("info --- + " + info.title);
        LL.V("info --- + " + info.summary);
        LL.V("info --- + " + info.headerImage);
        LL.V("info --- + " + info.imageUrl);
        LL.V("info --- + " + info.nickname);
        LL.V("info --- + " + info.href);
        LL.V("info --- + " + info.title);
        // A local image path is shared as a big image, otherwise the header image is used
        if (!TextUtils.isEmpty(path)) {
            shareEntity.setImgUrl(path);
            shareEntity.setShareBigImg(true);
        } else {
            shareEntity.setImgUrl(info.headerImage);
            shareEntity.setShareBigImg(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The four share cases differ only in the channel code passed as the second argument; all
        // of them use request code 20112 and then close the dialog.
        switch (view.getId()) {
            case R.id.tv_wechat_share:
                ShareUtil.startShare(activity, 1, shareEntity, 20112);
                // Dismissing right after startShare means the dialog does not stay open behind
                // whatever the share call brings up.
                dismiss();
                break;
            case R.id.tv_wx_circle_share:
                ShareUtil.startShare(activity, 2, shareEntity, 20112);
                dismiss();
                break;
            case R.id.tv_qq_share:
                ShareUtil.startShare(activity, 8, shareEntity, 20112);
                dismiss();
                break;
            case R.id.tv_qzone_share:
                ShareUtil.startShare(activity, 16, shareEntity, 20112);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
