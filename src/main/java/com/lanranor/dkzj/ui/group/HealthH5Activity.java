/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and DOM storage enabled,
 * under the fixed title "添加数据". Every URL, the first one and every followed link, goes through
 * NetworkRequest.toPageUrl and stays inside the WebView. Both the hardware back key and the back
 * image walk the WebView history first. When no history is left, they finish with RESULT_OK and an
 * "add" extra of true. A ShareHelper is set up with this activity, released in onDestroy, and
 * activity results are passed to UMShareAPI.
 */
package com.lanranor.dkzj.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.app.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;

public class HealthH5Activity extends BaseActivity  implements View.OnClickListener {

    private String url;
    WebView webView;
    private ShareHelper    webBridge;
    private RelativeLayout titleBar;
    private ImageView      backButton;
    private TextView       titleView;
    private String pendingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        //初始化所有视图
        initViews();
        //从Intent中获取url,加载网页
        loadUrlFromIntent();
        //设置返回监听
        setBackListener();
    }

    //初始化所有的视图
    private void initViews() {
        //1.初始化webview
        webView = (WebView) findViewById(R.id.webView);
        //2.分享操作处理

        webBridge = new ShareHelper();
        // webBridge must be initialised before results arrive, since onActivityResult forwards
        // them only when webBridge is non-null.
        webBridge.init(this);
        titleBar = (RelativeLayout) findViewById(R.id.id_rl_title);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("添加数据");
    }

    //从Intent中获取url,加载页面
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        //获取url
        url = intent.getStringExtra("url");
        LogUtils.logError("添加数据url===",url);
        loadWebPage(url);
    }

    private void setBackListener() {
        backButton.setOnClickListener(this);
    }

    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        //开启js支持
        webSettings.setJavaScriptEnabled(true);
        //开启DOM缓存
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
        webView.setWebViewClient(new WebViewClient() {
            //使用WebView加载显示url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the rewritten URL in this WebView keeps navigation
                // in the app instead of handing the link to another app.
                view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
                return true;
            }

            //网页加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webBridge != null) {
            webBridge.releaseShare(this);
        }
        if (webView != null) {
            // Child views are removed before destroy, and the field is nulled so the destroyed
            // WebView is not used again.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and consumes the key while there is history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("add",true);
            setResult(RESULT_OK,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // The on-screen back image mirrors the back key: history first, otherwise finish
                // with the same "add" result.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("add",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webBridge != null) {
            // Results go only to UMShareAPI; nothing else in this activity reads them.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//this 代表share doc的 fragment or activity
        }
    }
}
