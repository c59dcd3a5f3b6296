/*
 * A fragment that shows an HTML string in a WebView. The string arrives through newInstance's
 * arguments and is passed through UIUtils.getNewData before it is loaded. The WebView is torn down
 * when the view is destroyed.
 */
package com.obrinia.seven.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.view.WebViewMod;

public class WebViewFragment extends BaseFragment {

    WebViewMod webview;
    ProgressBar myProgressBar;

    public static WebViewFragment newInstance(String content){
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Stored under "content", the same key initView reads back.
        args.putString("content",content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        webview = parent.findViewById(R.id.x5_webview);
        myProgressBar = parent.findViewById(R.id.myProgressBar);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages always load without the cache, and zooming and its controls are off.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        LL.V("p content =" + getArguments().getString("content"));
        String content = UIUtils.getNewData(mContext,getArguments().getString("content"));
        LL.V("content =" + content);
        // The content is loaded as UTF-8 HTML with no base URL and no history URL.
        webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8",null);
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped, emptied and destroyed before the base class releases the view.
        if (webview!=null){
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
