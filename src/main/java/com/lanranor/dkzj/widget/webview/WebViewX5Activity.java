package com.lanranor.dkzj.widget.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;

/**
 * Web page with a title bar: shows the "title" extra and loads the "url" extra ("path" when no url).
 */
public class WebViewX5Activity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_x5);
        ImageView backButton = findView(R.id.im_fanhui);
        TextView titleView = findView(R.id.tv_Overall_title);
        webView = findView(R.id.webView);
        backButton.setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("path");
        }
        titleView.setText(getIntent().getStringExtra("title"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.im_fanhui) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the view go back first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
