/*
 * Opens a URL in whatever app handles ACTION_VIEW. The NEW_TASK flag lets a non-Activity context
 * start it.
 */
package com.obrinia.seven.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the update's download page in the browser.
 */
public class IntentUtils {

    public static void forIntentView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
