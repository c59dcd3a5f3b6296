/*
 * Shows one image page for ImageBrowseActivity. The URL comes from the arguments set by
 * newInstance; Glide loads it with a slight corner rounding and full disk caching into a
 * PhotoView, and tapping the photo closes the host activity.
 */
package com.obrinia.seven.activity.cricle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;

public class PictureSlideFragment extends BaseFragment {


    private String url;

    private PhotoView mPhotoView;

    /**
     * The URL goes through the arguments bundle so that it survives when the pager recreates the
     * fragment.
     */
    public static PictureSlideFragment newInstance(String url) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_browse;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        mPhotoView = view.findViewById(R.id.photoView);
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so going
        // back to a page loads from cache.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(1))
                .error(0)
                .placeholder(0)
                .fallback(0)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // A custom target sets the drawable only once it is ready; if loading fails, the PhotoView
        // is left unchanged.
        Glide.with(mContext).load(url).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                mPhotoView.setImageDrawable(resource);
            }
        });

        initEvent();
    }

    private void initEvent() {
        // A tap anywhere on the photo finishes the whole browsing activity, not just this page.
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                getActivity().finish();
            }
        });
    }
}
