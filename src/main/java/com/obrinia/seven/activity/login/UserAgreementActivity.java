/*
 * Shows the user agreement in an X5WebView. It requests the agreement from
 * /api/index/userAgreement on create and, when the response arrives, either renders returned HTML
 * or loads a returned URL. The web view is stopped, emptied and destroyed in onDestroy before the
 * base teardown.
 */
package com.obrinia.seven.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.model.UserAgreementData;
import com.obrinia.seven.util.jsbridge.DefaultHandler;
import com.obrinia.seven.view.X5WebView;

import java.util.HashMap;

public class UserAgreementActivity extends BaseActivity {

    private static final int reqcode_user_agreement = 100;
    X5WebView webview;
    ProgressBar myProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        getData();

    }

    public void initView() {
        setTitle("用户协议");
        webview = findViewById(R.id.x5_webview);
        myProgressBar = findViewById(R.id.myProgressBar);
        // Attaches a DefaultHandler for the JS bridge and hands myProgressBar to the web view's
        // chrome client.
        webview.setDefaultHandler(new DefaultHandler());
        webview.mWebChromeClient(mContext,myProgressBar);
    }

    public void getData(){
        HashMap<String,String> params = new HashMap<>();
        get("/api/index/userAgreement",params,"正在获取用户协议",reqcode_user_agreement);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String jsonObject,String msg) {
        super.handlerRespSuccess(requestCode, jsonObject, msg);
        if(requestCode == reqcode_user_agreement){
            UserAgreementData userAgreementData = JSON.parseObject(jsonObject,UserAgreementData.class);
            // mold 1: inline HTML content, otherwise a URL to load
            if(userAgreementData.getMold() == 1){
                // With a null base URL, relative links in the returned HTML have no page address
                // to resolve against.
                webview.loadDataWithBaseURL(null,userAgreementData.getContent(),"text/html","UTF-8",null);
            }else{
                webview.loadUrl(userAgreementData.getUrl());
            }

        }
    }

    public static void laucherActivity(Context context){
        context.startActivity(new Intent(context,UserAgreementActivity.class));
    }

    @Override
    public void onDestroy() {
        // Stop loading and detach child views before destroy, then let BaseActivity run its own
        // teardown.
        if (webview != null) {
            webview.stopLoading();
            webview.removeAllViews();
            webview.destroy();
        }
        super.onDestroy();
    }
}
