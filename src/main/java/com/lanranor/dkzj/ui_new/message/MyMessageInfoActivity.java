/*
 * Shows one message in full. The message's pid comes from the intent extra that MyMessageActivity
 * sets, and bindViews reads it, so it must run before loadDetail builds the request URL. Leaving
 * through the back button or key code 4 sets an RESULT_OK result with isBack, which the list
 * screen uses to mark that row as read.
 */
package com.lanranor.dkzj.ui_new.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MyMessageInfo2;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

public class MyMessageInfoActivity extends BaseActivity {
	
	private TextView messageView;
	private TextView timeView;
	private ImageView backButton;
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_message);
		bindViews();
		loadDetail();
		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyMessageInfoActivity.this, MyMessageActivity.class);
				intent.putExtra("isBack", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Posts the pid to the detail endpoint and, on status "1", fills the text and time from the
	 * first body element; any other status shows the server's message as a toast.
	 */
	private void loadDetail() {
		String url = "http://msg-service.example/json/getJpushMsgInfo.htm?pid="+pid;
		Log.e("看消息result", url);
		NetworkRequest.post(MyMessageInfoActivity.this, url, new NetworkRequest.Callback(){

			@Override
			public void onSuccess(String result) {
				LogUtils.logError("看消息result", result);
			MyMessageInfo2 messageInfo = JsonUtils.fromJson(result,
					MyMessageInfo2.class);
			if (null == messageInfo) {
				Log.e("Json封装失败", "看信息Json");
			} else {
				if (messageInfo.status.equals("1")) {
					messageView.setText("" + messageInfo.body.get(0).msg);
					timeView.setText("" + messageInfo.body.get(0).addTime);
				} else {
					ToastUtils.showLongToast(MyMessageInfoActivity.this,
							messageInfo.msg);
				}
			}
		}

		@Override
		public void onFailure(Exception e, String result) {

		}
		});

		

	}

	private void bindViews() {
		messageView = (TextView) findViewById(R.id.tv_msg);
		timeView = (TextView) findViewById(R.id.tv_time);
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		((TextView) findViewById(R.id.tv_Overall_title)).setText("详细信息");
		// Must run before loadDetail, because the detail URL is built from this pid.
		pid = getIntent().getStringExtra("pid");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before the base class handles the key, so the list screen gets isBack
		// when this activity closes.
		if (keyCode == 4) {
			Intent intent = new Intent(MyMessageInfoActivity.this,
					MyMessageActivity.class);
			intent.putExtra("isBack", true);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
