/*
 * Hosts a WebView that shows one of several health-data pages, chosen by the "from" extra, under a
 * title bar. The bar's back button walks the page history, and its add button opens an entry
 * screen. onCreate shows a loading dialog, finds the views, reads the extras to build and load the
 * URL, then wires the clicks. The dialog is dismissed once a page finishes or fails. Leaving the
 * screen returns RESULT_OK with "add" set to true, and when an entry screen reports "add", the
 * same extras are read again and the page reloads.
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
import com.lanranor.dkzj.ui.datahealth.AddDataActivity;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.umeng.socialize.UMShareAPI;

public class CommonH5Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private LoadingDialog loadingDialog;
    private String url;
    /**
     * Created in initViews and released in onDestroy; while it is non-null, onActivityResult also
     * forwards results to UMShareAPI.
     */
    private ShareHelper lifecycleHelper;
    private String sourceFrom;
    private String dataJson;
    private String title;
    private String dataType;
    private String unit;
    /**
     * userIdText comes from the caller's "uid" extra and goes into the displayed page URLs, while
     * userId is read from stored preferences (0 if absent) and goes into the add screens, so the
     * two can differ.
     */
    private String userIdText;
    private long userId;
    private static final int REQUEST_ADD_DATA = 1;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        // Shown before any page is requested; only the WebViewClient callbacks dismiss it, so it
        // stays up until the first page finishes or fails.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        // initViews must run first, because loadIntentData writes to shareButton and titleView and
        // loads into webView.
        initViews();
        loadIntentData();
        bindListeners();
    }

    private void initViews() {
        webView = findViewById(R.id.webView);
        lifecycleHelper = new ShareHelper();
        lifecycleHelper.init(this);
        titleBar = findViewById(R.id.id_rl_title);
        backButton = findViewById(R.id.im_fanhui);
        shareButton = findViewById(R.id.im_share);
        titleView = findViewById(R.id.tv_Overall_title);
    }

    /**
     * Also the reload path: reloadData calls it again, which re-reads the same intent extras and
     * reloads the same URL.
     */
    private void loadIntentData() {
        sourceFrom = getIntent().getStringExtra("from");
        dataType = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        dataJson = getIntent().getStringExtra("dataJson");
        userIdText = getIntent().getStringExtra("uid");
        unit = getIntent().getStringExtra("unit");
        LogUtil.logError("dataJson-===", dataJson + " title==" + title + " userId==" + userIdText + " unit=" + unit);

        userId = SpUtils.getLong("uid", 0, this);

        // the add button: one metric's entry screen ("data"), else the group's add page
        shareButton.setImageResource(R.drawable.add_task);
        shareButton.setVisibility(View.VISIBLE);

        // At most one branch sets the URL; if "from" matches none, url keeps its prior value,
        // which is null on the first call.
        if ("blood_sugar".equals(sourceFrom)) {
            url = "http://api.healthapp.example/d_/Native/bloodSugarDatav1.html?uid=" + userIdText;
            titleView.setText("血糖");
        } else if ("blood_pressure".equals(sourceFrom)) {
            url = "http://api.healthapp.example/d_/Native/bloodpressDatav1.html?uid=" + userIdText;
            titleView.setText("血压");
        } else if ("physical".equals(sourceFrom)) {
            url = "http://api.healthapp.example/d_/Native/bodyv1.html?uid=" + userIdText + "&type=" + dataType;

            // A type of "1" or "2" picks the title; any other type leaves the title view as it
            // was.
            if ("1".equals(dataType)) {
                titleView.setText("国民十项");
            } else if ("2".equals(dataType)) {
                titleView.setText("体质分析");
            }
        } else if ("data".equals(sourceFrom)) {
            titleView.setText(title);
            // Here the dataJson extra, not the type extra, is sent as the type parameter.
            url = "http://api.healthapp.example/json/DemoLiveRadio/NativeApp_soloDataShowPart3.html?uid=" + userIdText + "&type=" + dataJson;
        }

        LogUtil.logError("url-===", url);
        loadWebPage(url);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Every call re-applies the settings and installs a fresh WebViewClient, so a reload replaces
     * the earlier client.
     */
    private void loadWebPage(String webUrl) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(webUrl));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is passed through toPageUrl and loaded in this same view, and
                // returning true keeps the system from handling it, so page history stays in the
                // WebView for the back handling.
                view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.releaseShare(this);
        }

        // Child views are removed before destroy, and the field is nulled so the WebView is no
        // longer referenced.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first unwinds page history; only with no history does it report "add" true and
        // finish, and that path still falls through to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("add", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rule as the hardware back key in onKeyDown.
            case R.id.im_fanhui:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("add", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.im_share:
                // For "data", the entry screen is started without a result and this screen
                // finishes, so nothing comes back here. Other sources open the mix-item page for a
                // result, so a save can trigger a reload. The stored userId goes out as text, e.g.
                // 42 becomes "42".
                if ("data".equals(sourceFrom)) {
                    Intent intent = new Intent(this, AddDataActivity.class);
                    intent.putExtra("from", "data");
                    intent.putExtra("dataJson", dataJson);
                    intent.putExtra("title", title);
                    intent.putExtra("uid", userId + "");
                    intent.putExtra("unit", unit);
                    startActivity(intent);
                    finish();
                } else {
                    openMixItemH5();
                }
                break;
        }
    }

    private void openAddDataH5() {
        String ipt = "http://h5.healthapp.example/" + "DemoLiveRadio/NativeApp_addDataPart3.html?uid=" + userId + "&type=" + dataJson;
        startActivityForResult(new Intent(this, HealthH5Activity.class).putExtra("url", ipt), REQUEST_ADD_DATA);
    }

    private void openMixItemH5() {
        // Uses the stored userId and the type extra; REQUEST_ADD_DATA routes the answer back to
        // onActivityResult.
        String ipt = "http://h5.healthapp.example/" + "DemoLiveRadio/NativeApp_addDataPart3_mixItem.html?uid=" + userId + "&type=" + dataType;
        startActivityForResult(new Intent(this, HealthH5Activity.class).putExtra("url", ipt), REQUEST_ADD_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results are forwarded for every request code, before the add check below.
        if (lifecycleHelper != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

        // Reloads only when the add screen returns RESULT_OK with an intent whose "add" flag is
        // true; a missing flag counts as false.
        if (requestCode == REQUEST_ADD_DATA && resultCode == RESULT_OK && data != null) {
            boolean add = data.getBooleanExtra("add", false);
            LogUtil.logError("添加状态", add + "");

            if (add) {
                reloadData();
            }
        }
    }

    /**
     * Does not show loadingDialog again; the page simply reloads in place.
     */
    private void reloadData() {
        loadIntentData();
    }
}
