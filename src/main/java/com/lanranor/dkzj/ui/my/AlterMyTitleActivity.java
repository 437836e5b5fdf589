/*
 * Screen for editing the user's title. It preloads the "my_title" extra and, on confirm, posts a
 * non-empty title to the server; the response decides the result. Before the request is sent, the
 * result is already set to RESULT_OK with the new title on the launching intent. The caller gets
 * that title if the screen closes before a callback overwrites it.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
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
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑记录头衔页面
 */
public class AlterMyTitleActivity extends BaseActivity {

	ImageView backButton;

	TextView confirmButton;

	EditText titleEdit;

	ImageView clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_my_title);
		initViews();
		setListeners();
	}

	public void setListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final String title = titleEdit.getText().toString();
				if (TextUtils.isEmpty(title)) {
					ToastUtils.showShortToastBottom(AlterMyTitleActivity.this, "请输入头衔");
				} else {
					// 修改记录头衔

					Intent intent = getIntent();
					intent.putExtra("my_title", title);
					// This early result remains if the response fails to parse, since that branch
					// only logs and leaves the screen open.
					setResult(RESULT_OK, intent);

					long uid = SpUtils.getLong("uid", 0, App.getAppContext());

					Map<String, Object> map = new HashMap<>();
					// Sent as parameters: param "7", the title as value, and uid as a string (0
					// when not stored).
					map.put("param", "7");
					map.put("value", title);
					map.put("uid", "" + uid);

					NetworkRequest.postWithParams(AlterMyTitleActivity.this, "http://api.example/json/updateUserInfo.htm", map, new NetworkRequest.Callback() {
						@Override
						public void onSuccess(String result) {

							SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
							if (simpleInfo == null) {
								LogUtils.logError(" Json解析失败", "头衔修改Json");
							} else {
								// Any parsed response closes the screen; only status "1" returns the
								// title as OK.
								ToastUtils.showShortToastBottom(App.getAppContext(), simpleInfo.msg);

								if (simpleInfo.status.equals("1")) {
									// The "tuo" extra is added only on success, next to the title.
									getIntent().putExtra("tuo", "tuo");
									getIntent().putExtra("my_title", title);
									setResult(RESULT_OK, getIntent());
								} else {
									setResult(RESULT_CANCELED);
								}
								finish();
							}
						}

						@Override
						public void onFailure(Exception ex, String errMsg) {
							// Failure replaces the early result with RESULT_CANCELED but keeps the
							// screen open, so a later back press returns canceled.
							setResult(RESULT_CANCELED);
						}
					});

				}
			}
		});


		// 清除
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				titleEdit.setText("");
			}
		});

		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes with whatever result is set so far: canceled by default, or the outcome
				// of the last confirm.
				finish();
			}
		});

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		titleEdit = (EditText) findViewById(R.id.et_name);
		clearButton = (ImageView) findViewById(R.id.im_quchu);

		String myTitle = getIntent().getStringExtra("my_title");
		titleEdit.setText(myTitle);
		// Puts the cursor after the text; the "my_title" extra must be present, because length()
		// is called on it.
		titleEdit.setSelection(myTitle.length());
	}
}
