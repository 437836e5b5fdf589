/*
 * Screen for changing the user's birthday. It shows the value from the "birthday" extra, lets the
 * user pick a new date and submits it on confirm. The birthday field holds the last confirmed
 * value and newBirthday holds the pending pick. Each exit path (back button, system back,
 * successful submit) returns birthday with RESULT_OK, so a pick that was never submitted is
 * dropped.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import datepicker.DatePicker;

/**
 * 修改生日
 */
public class AlterBirthdayActivity extends BaseActivity {

	ImageView backButton;
	TextView confirmButton;
	TextView birthdayText;

	String birthday;
	long userId;
	/**
	 * Equals birthday until a date is picked, so confirming without picking resubmits the current
	 * value.
	 */
	String newBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_birthday);
		initViews();
		setListeners();
	}

	public void setListeners() {

		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("birthday", birthday);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// 选择年月日
		birthdayText.setOnClickListener(new DebouncedClickListener(1000) {
			@Override
			public void onDebouncedClick(View view) {
				showDatePicker();
			}
		});

		// 确定
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateBirthday(newBirthday);
			}
		});
	}

	private void initViews() {

		// User id comes from the shared-preferences key "uid", with 0 when it is absent.
		userId = SpUtils.getLong("uid", 0, App.getAppContext());

		backButton = (ImageView) findView(R.id.im_fanhui);
		confirmButton = (TextView) findView(R.id.tv_overall_right);
		confirmButton.setVisibility(View.VISIBLE);
		birthdayText = (TextView) findView(R.id.tv_sr);

		confirmButton.setText("提交");

		Intent intent = getIntent();
		((TextView) findView(R.id.tv_Overall_title)).setText("修改生日");

		birthday = intent.getStringExtra("birthday");

		newBirthday = birthday;
		birthdayText.setText(birthday);
	}

	// 修改用户生日
	private void updateBirthday(String newBirthday) {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", userId);
		params.put("type", "4");
		params.put("value", newBirthday);

		NetworkRequest.postWithParams(this, "http://api.example/json/updateInfo.htm", params, new NetworkRequest.Callback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logError("修改信息result", result);

				SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
				// A response that fails to parse is ignored and the screen stays open; onFailure
				// below also does nothing, so the user can confirm again.
				if (simpleInfo == null) {
					return;
				}
				if (simpleInfo.status.equals("1")) {
					ToastUtils.showShortToast(App.getAppContext(), "修改成功");
					// Qualified with the outer instance because the method parameter shadows the
					// field; both hold the same date here.
					birthday = AlterBirthdayActivity.this.newBirthday;

					// 返回结果
					Intent intent = new Intent();
					intent.putExtra("birthday", birthday);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.showShortToast(App.getAppContext(), simpleInfo.msg);
				}
			}

			@Override
			public void onFailure(Exception ex, String errMsg) {

			}
		});

	}

	/**
	 * 生日日期选择
	 */
	private void showDatePicker() {
		ViewUtils.hideKeyboardImplicit(this);
		DatePicker.DatePickerBuilder datePicker = new DatePicker.DatePickerBuilder(
				this, new DatePicker.OnDateSetListener() {
					@Override
					public void onDateSet(int year, int month, int day, String dateDesc) {
						// A pick only updates newBirthday and the label; nothing is sent until
						// confirm.
						newBirthday = dateDesc;
						birthdayText.setText(newBirthday);
					}
				});
		// Years run from 1900 to the current calendar year plus one, and the picker always opens
		// on 1990-01-01, not on the stored birthday.
		datePicker.setConfirmText("确定")
				.setCancelText("取消")
				.setButtonTextSize(16)
				.setViewTextSize(25)
				.setCancelColor(Color.parseColor("#999999"))
				.setConfirmColor(Color.parseColor("#009900"))
				.setMinYear(1900)
				.setMaxYear(Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date())) + 1)
				.setSelectedDate("1990-01-01")
				.build()
				.show(this);
	}

	@Override
	public void onBackPressed() {
		// setResult is called before finish, so the caller receives the last confirmed birthday.
		Intent intent = new Intent();
		intent.putExtra("birthday", birthday);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
