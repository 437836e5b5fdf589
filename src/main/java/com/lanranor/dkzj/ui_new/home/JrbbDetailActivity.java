/*
 * Shows an article page passed in by the caller and lets the user share it. The intent supplies
 * the page URL, title, summary ("zy") and image URL. The title labels the header, the URL is
 * loaded into the WebView, and the same four values feed the share helper when the share icon is
 * tapped. The share helper is created in initViews, receives activity results through UMShareAPI,
 * and is released in onDestroy; the WebView follows the activity through onPause and onResume.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.app.utils.WebViewUtils;
import com.app.utils.LogUtil;
import com.umeng.socialize.UMShareAPI;

public class JrbbDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private WebView webView;
    private ImageView shareButton;

    private String shareUrl;
    private String title;
    /**
     * Created and initialised in initViews, before any click can reach share().
     */
    private ShareHelper shareHelper;
    private String imageUrl;
    private String summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yybb_detail_activity);
        initViews();
        loadIntentData();
        setListeners();
    }

    private boolean shareEnabled;

    private void initViews() {
        shareHelper = new ShareHelper();
        shareHelper.init(this);
        backButton = (ImageView) findView(R.id.im_fanhui);

        shareButton = (ImageView) findView(R.id.im_share);
        // Reuses the header's share slot with a white share icon and makes it visible.
        shareButton.setImageResource(R.drawable.share_white);
        shareButton.setVisibility(View.VISIBLE);

        titleText = (TextView) findView(R.id.tv_Overall_title);
        webView = (WebView) findView(R.id.id_web_jrbb);
    }

    //拿到intent传递过来的值
    private void loadIntentData() {
        //显示LoadingDialog对话框
        loadingDialog.show();
        // Each extra is null when the caller did not supply it; "zy" holds the summary used only
        // for sharing.
        shareUrl = getIntent().getStringExtra("shareUrl");
        title = getIntent().getStringExtra("title");
        summary = getIntent().getStringExtra("zy");
        imageUrl = getIntent().getStringExtra("image");
        titleText.setText(title);
        setupWebView();
    }

    //进行webView的初始化
    private void setupWebView() {
        // The first load goes through WebViewUtils; the client set below governs links followed
        // afterwards and closes the loading dialog shown in loadIntentData.
        WebViewUtils.loadUrl(webView, shareUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps navigation inside this WebView, passing each followed URL through
                // toPageUrl.
                view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog shown before loading began, once a page has finished.
                loadingDialog.dismiss();
            }
        });
    }
    //设置监听
    //返回
    //分享监听
    private void setListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.im_share://分享
                share();
                break;
        }
    }

    //分享
    private void share() {
        //发起分享
        shareHelper.setCallback(new ShareHelper.ShareCallback() {
            @Override
            public void onComplete() {
                LogUtil.logError("回调", "分享成功的回调");
            }
        });
        shareHelper.shareWebPage(title, summary, shareUrl, imageUrl);
        shareHelper.openShareBoard();
    }

    //友盟分享需要的activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to UMShareAPI so the share SDK can finish flows that come back through
        // another activity; nothing is forwarded if the helper was never created.
        if (shareHelper != null)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //退出
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share helper before the WebView is cleared and destroyed.
        if (shareHelper != null)
            shareHelper.releaseShare(this);

        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

    }

    //暂停
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity; the reload that follows requests the page
        // again.
        webView.onPause();
        webView.reload();
    }

    //恢复
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused.
        webView.onResume();
    }
}
