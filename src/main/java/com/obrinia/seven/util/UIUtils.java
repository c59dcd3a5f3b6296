/*
 * Small screen helpers: the screen width in pixels, sizing a dialog as a share of that width,
 * joining strings with a separator, and wrapping an HTML fragment in a page that fits the device
 * width.
 */
package com.obrinia.seven.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 界面工具
 */
public class UIUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 对话框的位置与宽度（屏宽的比例）
     */
    public static void dialogSet(Dialog dialog, Context context, int gravity, double widthRatio) {
        Window window = dialog.getWindow();
        // A dialog without a window is left as it is.
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080 px wide screen a ratio of 0.8 gives an 864 px wide dialog; the cast
        // drops any fraction.
        lp.width = (int) (getScreenWidth(context) * widthRatio);
        window.setAttributes(lp);
    }

    /**
     * 用分隔符连接
     */
    public static String listToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items, so an empty list gives an empty string and a
            // single item comes back alone.
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 富文本放进页面，图片按屏宽缩放
     */
    public static String getNewData(Context context, String html) {
        // The viewport meta and the img rule shrink wide images to the view width. A null fragment
        // gives an empty body.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }
}
