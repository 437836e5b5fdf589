/*
 * Shows the page whose address arrives in the "qUrl" extra in a WebView with JavaScript and DOM
 * storage enabled. initView reads the address once and wires the back button. onResume converts
 * the address with NetworkRequest.toPageUrl and loads it.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.LogUtils;

public class WebRankingActivity extends BaseActivity {

    WebView webView;
    String url;
    ImageView backButton;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_ranking);
        initView();
    }

    public void initView() {
        // The address is read once; getStringExtra gives null when the extra is absent.
        url = getIntent().getStringExtra("qUrl");
        LogUtils.logError("传过来的Url", url);

        webView = (WebView) findView(R.id.webView);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("排行榜");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page's scripts use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate reloads the page whenever the screen returns to
        // the foreground, which resets scrolling and in-page navigation.
        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
    }
}
