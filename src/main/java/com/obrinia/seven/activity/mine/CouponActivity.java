/*
 * Hosts three coupon lists in a tabbed ViewPager, one CouponListFragment each for status 0, 1 and
 * 2. The caller's minimum amount arrives as the MIN_AMOUNT extra and is handed to every page. When
 * the screen is started for a result, tapping a coupon on a page sends it back to the caller.
 */
package com.obrinia.seven.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    XTabLayout xTablayout;
    ViewPager viewpager;

    /** 最小限制金额 **/
    float minAmount = 0;


    public static void actionStart(Context context,float minAmount){
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("MIN_AMOUNT",minAmount);
        context.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs the picked coupon back; the coupon reaches the
     * caller's onActivityResult under requestCode.
     */
    public static void actionStartForResult(Activity context,float minAmount,int requestCode){
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("MIN_AMOUNT",minAmount);
        context.startActivityForResult(intent,requestCode);
    }

    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupon);
        // The amount is read before initView because the fragments are built there with it; a
        // missing extra gives 0.
        minAmount = getIntent().getFloatExtra("MIN_AMOUNT",0);
        initView();
    }

    public void initView() {
        setTitle("我的优惠券");
        xTablayout = findViewById(R.id.xTablayout);
        viewpager = findViewById(R.id.viewpager);

        fragments.add(CouponListFragment.instance(0,minAmount));
        fragments.add(CouponListFragment.instance(1,minAmount));
        fragments.add(CouponListFragment.instance(2,minAmount));
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");

        MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapter);
        // Keeps the two pages on either side of the current one alive, so with three tabs every
        // page stays after it is created and loads its first page only once.
        viewpager.setOffscreenPageLimit(2);
        xTablayout.setupWithViewPager(viewpager);

    }
}
