/*
 * Shows a static rules screen: it inflates activity_rule and sets the title. GratisActivity opens
 * it through laucherActivity when the toolbar's rule item is tapped.
 */
package com.obrinia.seven.activity.home.gratis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;

public class RuleActivity extends BaseActivity {

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context,RuleActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setTitle("规则说明");
    }
}
