/*
 * Shows images full screen in a swipeable pager. The "images" URL list and "curr_position" come
 * from the intent; each page is a PictureSlideFragment for one URL, and the pager opens at the
 * given position.
 */
package com.obrinia.seven.activity.cricle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;

import java.util.List;

public class ImageBrowseActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<String> images;
    private int curr_position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_iamge_browse);
        initView();
    }

    public void initView() {
        // The "images" extra must be present, since getCount and getItem read it directly.
        images = (List<String>) getIntent().getSerializableExtra("images");
        curr_position = getIntent().getIntExtra("curr_position", 0);
        viewPager = findViewById(R.id.viewpager);
        PictureSlidePagerAdapter pagerAdapter = new PictureSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(curr_position);
    }

    /**
     * The state-saving pager adapter discards page fragments that are off screen, so a long image
     * list does not keep every page alive.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {

        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PictureSlideFragment.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }


}
