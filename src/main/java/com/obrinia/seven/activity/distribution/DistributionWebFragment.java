/*
 * Shows an HTML string passed in at creation inside a WebViewMod with JavaScript on, caching off
 * and zoom off. The factory stores the string in the arguments bundle, initView reads it back and
 * loads it after UIUtils.getNewData processes it, and onDestroyView tears the web view down before
 * the base class runs.
 */
package com.obrinia.seven.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.view.WebViewMod;

public class DistributionWebFragment extends BaseFragment {
    WebViewMod webview;
    ProgressBar myProgressBar;


    /**
     * Keeps the content in the arguments bundle so it survives fragment re-creation; initView
     * reads it back by the same "content" key.
     */
    public static DistributionWebFragment newInstance(String content) {

        Bundle args = new Bundle();
        args.putString("content", content);
        DistributionWebFragment fragment = new DistributionWebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webview = view.findViewById(R.id.x5_webview);
        myProgressBar = view.findViewById(R.id.myProgressBar);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // With a null base URL and history URL, the processed string is rendered directly as UTF-8
        // HTML rather than fetched from anywhere.
        webview.loadDataWithBaseURL(null, UIUtils.getNewData(mContext, getArguments().getString("content"))
                , "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        // Null when initView never ran, in which case the teardown is skipped.
        if (webview != null) {
            webview.stopLoading();
            webview.removeAllViews();
            webview.destroy();
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }
}
