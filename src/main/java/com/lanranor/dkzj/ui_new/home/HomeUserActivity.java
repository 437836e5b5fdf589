/*
 * Shows a web page of newly signed users for the stored uid in a WebView, with a loading dialog
 * covering the first load. onCreate binds the views, builds the page URL from the uid kept in
 * preferences, starts loading, and then hooks up the back button. Both the back button and the
 * system back key return RESULT_OK with an "isUser" flag, so the caller can tell this screen was
 * closed. The WebView is torn down in onDestroy.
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
import com.app.utils.SpUtils;
import com.app.utils.WebViewUtils;
import com.app.utils.LoadingDialog;

public class HomeUserActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private WebView webView;
    private String url;
    /**
     * Read from preferences with 0 as the default, so a missing uid still goes into the URL query
     * as 0.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mavin_h5);
        initViews();
        initData();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        webView = (WebView) findView(R.id.id_web_home);
    }

    private void initData() {
        uid = SpUtils.getLong("uid", 0, this);
        url = "http://h5.example/d_/Native/mavin/new-user.html?uid=" + uid;
        titleText.setText("新签用户");
        // Creates a dialog only when the field is still null, so show() below always has an
        // instance.
        loadingDialog = loadingDialog == null ? LoadingDialog.create(this) : loadingDialog;
        loadingDialog.show();
        loadWebPage();
    }

    private void loadWebPage() {
        // Settings are applied before loadUrl, so the first request already uses them.
        WebViewUtils.configureWebView(webView);
        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loading state started in initData and reveals the WebView once a page
                // has finished.
                loadingDialog.dismiss();
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.im_fanhui:
                intent = new Intent();
                // Sets the same result as onBackPressed, so the caller sees "isUser" true
                // whichever way the user leaves.
                intent.putExtra("isUser", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.im_share:
                openActivity(HomeUserActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isUser", true);
        setResult(RESULT_OK, intent);
        // The result is set before super.onBackPressed finishes the activity, so it still reaches
        // the caller.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History and form data are cleared before destroy releases the WebView; nulling the field
        // keeps later code from touching a destroyed view.
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }

    }
}
