/*
 * Lets the user type feedback and send it. initViews sets the title, turns the title bar's
 * right-hand text into a send button and binds the views; bindListeners then wires the back and
 * send buttons. Sending checks the network and non-empty text, reads uid (0 when absent) and
 * URL-encodes the text as UTF-8. Both go into the query string of a POST, and a parsed reply shows
 * a confirm dialog whose OK button closes the activity. The back button and the hardware back key
 * both finish with the same slide transition.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TicklingInfo;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见建议
 */
public class SuggestActivity extends BaseActivity {
	/**
	 * Assigned in initViews, which must run before bindListeners dereferences them.
	 */
	EditText contentEdit;
	TextView sendButton;
	ImageView backButton;
	NetworkChecker networkChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityAnimUtils.forward(this);
		setContentView(R.layout.activity_suggest);

		initViews();
		// Must come after initViews, because the listeners are set on the views found there.
		bindListeners();
	}



	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finishing, while the focused view still has a
				// window.
				hideKeyboard();
				finish();
				overridePendingTransition(R.anim.in_from_right2 ,R.anim.out_to_left2 );
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( networkChecker.isNetworkAvailable(SuggestActivity.this) ) {
					String content = contentEdit.getText().toString();
					// Empty text is never sent; whitespace-only text still passes, since isEmpty
					// only checks length.
					if( !TextUtils.isEmpty( content ) ) {
						long uid = SpUtils.getLong("uid", 0, SuggestActivity.this );
						// Falls back to the raw text if encoding throws; UTF-8 is a standard
						// charset, so the catch is not expected to run. The encoder turns spaces
						// into plus signs, so a b becomes a+b.
						String encodedContent = content;
						try {
							encodedContent = URLEncoder.encode(content, "UTF-8");
						} catch (UnsupportedEncodingException ignored) {
						}
						// uid is sent as 0 when none is stored.
						String url = "http://api.health.example/json/saveAppMsgInfo.htm?uid=" + uid + "&msg=" + encodedContent;
						System.out.println(""+ url);
						NetworkRequest.post(SuggestActivity.this, url, new NetworkRequest.Callback() {
							@Override
							public void onSuccess(String getResult) {
								TicklingInfo info = JsonUtils.fromJson( getResult, TicklingInfo.class );
								// A null parse shows no dialog and leaves the activity open;
								// failures are not reported to the user.
								if( info != null ) {
									final ConfirmDialog dialog = new ConfirmDialog(SuggestActivity.this, "谢谢您的宝贵意见");
									dialog.show();
									// Cancel is hidden, leaving OK as the only visible choice.
									dialog.cancelButton.setVisibility(View.GONE);
									dialog.okButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Dismissing before finish closes the dialog before
											// its activity goes away.
											dialog.dismiss();
											finish();
											ActivityAnimUtils.back(SuggestActivity.this);
										}
									});
								}
							}
							@Override
							public void onFailure(Exception e, String errorinfo) {}
						});

					} else {
						ToastUtils.showShortToast(SuggestActivity.this, "内容不能为空");
					}
				} else {
					ToastUtils.showShortToast(SuggestActivity.this, "网络不给力");
				}
			}
		});
	}

	private void initViews() {
		(((TextView) findViewById( R.id.tv_Overall_title))).setText("我的建议");
		sendButton = (TextView) findViewById(R.id.tv_overall_right);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setText("发送");
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		contentEdit = (EditText) findViewById(R.id.ed_Content);
		networkChecker = NetworkChecker.getInstance();
	}


	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// Hides the keyboard using the window token of the currently focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same transition as the back button, and the event is
		// still passed to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.in_from_right2 ,R.anim.out_to_left2 );
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
