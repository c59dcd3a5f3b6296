/*
 * Shows the about screen: it sets the title and fills the version text view with "v - " followed
 * by the name VersionUtils returns for this context. Other screens open it through
 * laucherActivity.
 */
package com.obrinia.seven.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.util.VersionUtils;

//关于我们
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    public void initView() {
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tv_version_name)).setText("v - " + VersionUtils.getVersionName(mContext));
    }


    /**
     * Starts the screen from any Context and passes no extras.
     */
    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }


}
