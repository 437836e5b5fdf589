/*
 * Screen for editing the user's nickname. It preloads the "name" extra and sends a non-empty edit
 * to the server on confirm. It returns the new name as its result only when the server reports
 * status "1". The name field keeps the original value, which the back button and system back
 * return with RESULT_OK.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

/**
 * 修改昵称
 */
public class AlterNameActivity extends BaseActivity {

	ImageView backButton;
	TextView confirmButton;
	EditText nameEdit;
	ImageView clearButton;

	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_name);
		initViews();
		setListeners();
	}

	public void setListeners() {
		// 提交
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This local name shadows the field, so only the success path returns the edited
				// text.
				final String name = nameEdit.getText().toString();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showShortToastBottom(AlterNameActivity.this, "请输入姓名");
				} else if (name.length() < 1) {
					ToastUtils.showShortToastBottom(AlterNameActivity.this, "姓名不够长");
				} else {

					// All values go in the query string; Uri.encode escapes the name, e.g. "a b"
					// becomes "a%20b".
					final String url = "http://api.example/json/updateUserInfo.htm?param=0&value=" + Uri.encode(name) + "&uid=" + SpUtils.getLong("uid", 0, App.getAppContext());

					// 通过参数修改姓名
					NetworkRequest.post(AlterNameActivity.this, url, new NetworkRequest.Callback() {
						@Override
						public void onSuccess(String json) {
							SimpleInfo simpleInfo = JsonUtils.fromJson(json, SimpleInfo.class);
							if (simpleInfo == null) {
								ToastUtils.showLongToast(AlterNameActivity.this, " Json解析失败");
							} else {
								ToastUtils.showShortToastBottom(AlterNameActivity.this, simpleInfo.msg);
								if (simpleInfo.status.equals("1")) {
									Intent intent = getIntent();
									intent.putExtra("name", name);
									setResult(RESULT_OK, intent);
								}
							}

							// Runs for every response, including one that fails to parse, so the
							// screen closes without changing the result unless status was "1".
							finish();
						}

						@Override
						public void onFailure(Exception ex, String errMsg) {
							// On network failure only a toast is shown and the screen stays open
							// for another try.
							ToastUtils.showShortToast(AlterNameActivity.this, errMsg);
						}
					});

				}
			}
		});

		// 清除
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nameEdit.setText("");
			}
		});

		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		confirmButton = (TextView) findViewById(R.id.tv_overall_right);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("提交");
		nameEdit = (EditText) findViewById(R.id.et_name);
		clearButton = (ImageView) findViewById(R.id.im_quchu);

		Intent intent = getIntent();
		((TextView) findView(R.id.tv_Overall_title)).setText("修改昵称");
		name = intent.getStringExtra("name");
		nameEdit.setText(name);
		// Puts the cursor after the text; the "name" extra must be present, because length() is
		// called on it.
		nameEdit.setSelection(name.length());
	}

	@Override
	public void onBackPressed() {
		// Unlike the back button, this uses a fresh intent, but both carry the original name.
		Intent intent = new Intent();
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
