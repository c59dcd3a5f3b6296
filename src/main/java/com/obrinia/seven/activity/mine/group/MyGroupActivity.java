/*
 * Hosts the video and goods group-buy lists as two swipeable pages under a tab strip. onCreate
 * inflates the layout first. initView then looks up the pager and tab views. initData must come
 * last, because it fills the pager with the two fragments and links the tabs to it.
 */
package com.obrinia.seven.activity.mine.group;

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

public class MyGroupActivity extends BaseActivity {

    ViewPager viewPager;
    XTabLayout xTablayout;

    /**
     * Pages in display order. Each fragment's index must match its title's index in the titles
     * list built by initData.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);

        initView();
        initData();
    }

    public void initView(){
        viewPager = findViewById(R.id.viewPager);
        xTablayout = findViewById(R.id.xTablayout);

    }

    public void initData(){
        List<String> titles = new ArrayList<>();
        titles.add("视频团购");
        titles.add("商品团购");

        fragments.add(new VideoGroupFragment());
        fragments.add(new GoodGroupFragment());

        MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(),fragments,titles);

        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so the fragment off screen is kept rather than torn down
        // while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        // Runs after setAdapter so the tabs can be built from the adapter's pages and titles.
        xTablayout.setupWithViewPager(viewPager);
    }

    public static void laucherActivity(Context context){
        Intent intent = new Intent(context,MyGroupActivity.class);
        context.startActivity(intent);
    }
}
