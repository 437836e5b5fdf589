/*
 * Shows a note-sending web page in a WebView laid out under the status bar, and reports back to
 * the caller when closed. onCreate makes the status bar transparent. initData then builds the page
 * URL from the stored uid, the tid and mid intent extras, and the combined status-bar plus
 * title-bar height, shows the loading dialog and loads the page. Each navigation inside the page
 * goes through NetworkRequest.toPageUrl and stays in the same WebView, and the dialog closes when
 * a page finishes. Both the back button and the system back key return RESULT_OK with isSend true.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.app.utils.SpUtils;
import com.app.utils.ViewUtils2;
import com.app.utils.WebViewUtils;

/**
 * <h1>发送随笔界面</h1>
 */
public class SendNoteActivity extends BaseActivity {

    private long uid;
    private WebView webView;
    private ImageView backButton;
    private String pageUrl;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_h5);

        setupStatusBar();
        initViews();
        initData();
        bindListeners();
    }

    /**
     * 沉浸式状态栏
     */
    private void setupStatusBar() {
        // From API 21 the layout is drawn under a transparent status bar; on API 19 and 20 only
        // the translucent-status flag is added to the window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            // 布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        TextView titleView = findView(R.id.tv_Overall_title);

        webView = findView(R.id.id_web_home);
    }

    private void initData() {
        // uid comes from shared preferences, with 0 when none was stored. A missing extra is
        // concatenated into the query as the text "null".
        uid = SpUtils.getLong("uid", 0, this);
        String userId = getIntent().getStringExtra("userId");
        String tid = getIntent().getStringExtra("tid");
        String mId = getIntent().getStringExtra("mid");

        LogUtils.logError(tag + " userId ", userId);
        LogUtils.logError(tag + " tid ", tid);
        LogUtils.logError(tag + " mid ", mId);

        int statusBarHeight = ViewUtils2.getStatusBarHeight(this);
        int titleBarHeight = DensityUtils.dp2px(this, 50.0F);
        // titleHeight is sent to the page in pixels. For example, a 72 px status bar plus 50 dp at
        // density 3 (150 px) gives 222.
        int titleHeight = statusBarHeight + titleBarHeight;
        LogUtils.logError(tag + "：标题栏高度", titleHeight + "");

        pageUrl = "http://h5.service.example/d_/Native/mavin/release.html"
                + "?uid=" + uid + "&tid=" + tid + "&mid=" + mId
                + "&titleHeight=" + titleHeight;

        // The dialog stays up until onPageFinished dismisses it.
        loadingDialog.show();
        loadWebPage();
    }

    private void loadWebPage() {
        WebViewUtils.configureWebView(webView);
        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(pageUrl));

        // The client is set after the first loadUrl call; navigations from then on go through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loading the converted URL here and returning true keeps every link inside this
                // WebView instead of handing it to the system.
                webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(s));
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loadingDialog.dismiss();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming move events keeps drags from reaching the WebView, so the page cannot
                // be scrolled by touch. Taps and other actions still pass through because false is
                // returned.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui: {
                // Gives the same result as onBackPressed, so the caller sees isSend true however
                // the screen is left.
                Intent intent = new Intent();
                intent.putExtra("isSend", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //清除历史记录及释放资源
        if (webView != null) {
            // Clears history and destroys the WebView, then drops the reference so this block is
            // skipped if reached again.
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isSend", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

}
