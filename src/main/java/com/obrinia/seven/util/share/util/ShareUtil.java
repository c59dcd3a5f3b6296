/*
 * Builds one ACTION_SEND intent aimed at an app package chosen by channel, fills it with the
 * entity's text and optional image, and starts it for a result. When no activity can handle the
 * intent, it shows a short toast instead.
 */
package com.obrinia.seven.util.share.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obrinia.seven.R;
import com.obrinia.seven.util.share.bean.ShareEntity;

import java.io.File;

/**
 * 分享: hands the entity to the share screen of the channel's app (1 WeChat, 2 WeChat Moments,
 * 8 QQ, 16 QZone) through the system's send intent; where that app is missing it says so.
 */
public class ShareUtil {

    public static void startShare(Activity activity, int channel, ShareEntity entity, int requestCode) {
        // Channels 1 and 2 go to one package; every other value, not only 8 and 16, goes to the
        // other.
        boolean weChat = channel == 1 || channel == 2;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(weChat ? "com.tencent.mm" : "com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        StringBuilder text = new StringBuilder();
        // Empty or null parts are skipped and the rest are joined by newlines. For example, a
        // title and a link with no content give the title, a newline, then the link.
        for (String part : new String[]{entity.getTitle(), entity.getContent(), entity.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (entity.isShareBigImg()) {
            // The image goes out through the app's FileProvider under the package name plus
            // .fileprovider as its authority, which must match the manifest's provider. The read
            // grant flag lets the receiving app open the file.
            Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(entity.getImgUrl()));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // Checking resolveActivity first avoids the exception startActivity would throw when the
        // target app is not installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showToast(activity, activity.getString(weChat ? R.string.share_no_wechat : R.string.share_no_qq), true);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
