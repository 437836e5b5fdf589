/*
 * Shows the notes page for a given "mid" in a WebView and lets the user open SendNoteActivity to
 * add a note. The page URL is built from the stored uid and the mid extra, while userId, mid and
 * tid are forwarded to the send screen. When that screen returns RESULT_OK with "isSend" true, the
 * page is reloaded so the new note appears.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.SpUtils;
import com.app.utils.LogUtil;

public class ManageNoteActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the send screen's reply.
     */
    private static final int REQUEST_SEND_NOTE = 1;

    private ImageView backButton;
    private TextView titleText;
    private WebView webView;
    private String url;
    private long uid;

    //进入发送笔记的界面
    private ImageView shareButton;
    private String tid;
    private String mid;
    private String userId;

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
        shareButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        webView = (WebView) findView(R.id.id_web_home);
        // The header's share slot is reused as the add-note button, with its own icon.
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.home_jd_biji);
        shareButton.setVisibility(View.VISIBLE);
    }

    private void initData() {
        uid = SpUtils.getLong("uid", 0, this);
        userId = getIntent().getStringExtra("userId");
        mid = getIntent().getStringExtra("mid");
        tid = getIntent().getStringExtra("tid");
        LogUtil.logError(tag + " userId ", userId);
        LogUtil.logError(tag + " mid ", mid);
        LogUtil.logError(tag + " tid ", tid);
        // A missing mid extra is concatenated as the text "null", following Java string
        // concatenation.
        url = "http://h5.example/d_/Native/mavin/admin-note.html?uid=" + uid + "&mid=" + mid;
        LogUtil.logError(tag + " url ", url);
        titleText.setText("管理笔记");
        loadingDialog.show();
        setupWebView();
    }

    private void setupWebView() {
        // Zoom is turned off and JavaScript enabled before the first load, so the page's scripts
        // run from the start.
        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptEnabled(true);

        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps followed links inside this WebView, each rewritten by toPageUrl; returning
                // true tells the WebView the load was handled.
                view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.im_share://发送笔记
                // Forwards the userId, tid and mid received from the caller, and waits for a
                // result under REQUEST_SEND_NOTE.
                openActivityForResult(SendNoteActivity.class, REQUEST_SEND_NOTE
                        , "userId", userId
                        , "tid", tid
                        , "mid", mid);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears history and form data, destroys the WebView, then nulls the field so later code
        // cannot reach it.
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; only a true "isSend" triggers
        // the reload.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SEND_NOTE:
                    boolean b = data.getBooleanExtra("isSend", false);
                    if (b) webView.reload();
                    break;
            }
        }
    }
}
