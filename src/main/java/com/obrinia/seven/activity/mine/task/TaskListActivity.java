/*
 * My homework: the not-reviewed (TaskNoFragment) and reviewed (TaskYesFragment) lists as two pages
 * under a tab strip, as the other tabbed screens host their lists. The toolbar's upload action opens
 * UploadTaskActivity; a successful upload posts event 1039, on which both lists reload.
 */
package com.obrinia.seven.activity.mine.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

//我的作业
public class TaskListActivity extends BaseActivity {

    XTabLayout xTablayout;
    ViewPager viewPager;
    /**
     * Holds the two pages in tab order; initView adds the titles in the same order, not-reviewed
     * first, so each tab label sits over its own list.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Needs no extras, because both pages are built in initView.
     */
    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initView();
    }

    public void initView() {
        setTitle("我的作业");
        xTablayout = findViewById(R.id.xTablayout);
        viewPager = findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        titles.add("未点评");
        titles.add("已点评");
        fragments.add(new TaskNoFragment());
        fragments.add(new TaskYesFragment());
        viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragments, titles));
        // With only two pages, a limit of 1 keeps the other page's fragment alive while either one
        // is shown, so switching tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(1);
        // Called after setAdapter so the tab strip can take the pages and their titles from the
        // adapter.
        xTablayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_task supplies the action_upload item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the upload item as consumed; every other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_upload) {
            UploadTaskActivity.laucherActivity(mContext);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
