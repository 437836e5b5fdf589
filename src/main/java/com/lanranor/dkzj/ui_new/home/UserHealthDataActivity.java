/*
 * Opens the web page named by the intent's auditUrl extra, converted by NetworkRequest.toPageUrl,
 * in a JavaScript-enabled WebView with its scroll bars hidden. initData reads the extras, shows
 * the loading dialog and starts the load. The custom WebViewClient keeps every followed link
 * inside this view, passes it through the same conversion, and dismisses the dialog when a page
 * finishes. The back button closes the screen, and onDestroy tears down the WebView.
 */
package com.lanranor.dkzj.ui_new.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.LogUtil;

/**
 * 用户健康数据
 *
 */
public class UserHealthDataActivity extends BaseActivity {
	private WebView webView;
	private ImageView backButton;
	private TextView titleView;
	private String userId;
	/**
	 * url is always taken from auditUrl; userId is only logged.
	 */
	private String auditUrl, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_healthdata);
		initViews();
		initData();
		bindClicks();
	}

	private void bindClicks() {
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.im_fanhui);
		titleView = (TextView) findView(R.id.tv_Overall_title);

		webView = (WebView) findView(R.id.id_web_home);
	}

	private void initData() {
		userId = getIntent().getStringExtra("userId");
		auditUrl = getIntent().getStringExtra("auditUrl");
		LogUtil.logError(tag + " userId ", userId + " ;auditUrl=" + auditUrl);
		url = auditUrl;
		titleView.setText("个人数据");
		loadingDialog.show();
		loadWebPage();
	}

	private void loadWebPage() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
		webView.setWebViewClient(new LaunchWebViewClient());
	}

	private class LaunchWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(com.app.utils.NetworkRequest.toPageUrl(url));
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The WebView is made visible only once a page has finished loading.
			webView.setVisibility(View.VISIBLE);
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.im_fanhui:
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is nulled after destroy, so this guard skips any repeated teardown.
		if (webView != null) {
			webView.clearHistory();
			webView.clearFormData();
			webView.destroy();
			webView = null;
		}
	}
}
