/*
 * Lets a user with a stored uid bind a phone number by entering the number, a verification code
 * and a password. A text watcher rejects a bad three-digit prefix as soon as it is typed. The code
 * button asks the server whether the number exists and, depending on the reply, starts a resend
 * countdown. The bind button posts every field together with the uid. Both buttons re-read the
 * phone field into the shared phone field before use, and a successful bind opens MainActivity.
 */
package com.lanranor.dkzj.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CheckNum;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.PhoneValidator;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.ToastUtils;
import com.app.utils.CountDownButtonHelper;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlterNumActivity extends BaseActivity
{
	EditText codeEdit, phoneNumEdit, passwordEdit;
	ImageView backButton;
	TextView getCodeView, bindButton;
	/**
	 * Last number read from the input. Both click handlers overwrite it, and the code-request
	 * callback parses it later, so it holds whatever the latest click read.
	 */
	String phone;
	/**
	 * Parsed reply of the existence check, kept in a field so the callback can read it. It is null
	 * when the JSON cannot be parsed, and the reply is then ignored.
	 */
	private CheckNum checkResult;
	/**
	 * Held so the anonymous listeners can pass the activity as a context without qualifying this.
	 */
	Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_num);
		initViews();
		setListeners();
	}

	private void setListeners()
	{
		getCodeView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ViewUtils.hideKeyboardImplicit(AlterNumActivity.this);
				// Built on every click but started only after a reply whose status is not "0". An
				// invalid number or a "0" status leaves the button without a countdown.
				final CountDownButtonHelper helper = new CountDownButtonHelper(getCodeView, "倒计时", 60, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener()
				{
					@Override
					public void onCountdownFinish()
					{
					}
				});

				phone = phoneNumEdit.getText().toString();
				// Checked before any request, so a number failing local validation never reaches
				// the server.
				if (!PhoneValidator.isValidPhone(phone))
				{
					ToastUtils.showShortToastBottom(activity, "请输入正确手机号");
					return;
				}

				String url = "http://api.example/json/isTelephoneExist.htm?userName=" + phone;
				NetworkRequest.post(activity, url, new NetworkRequest.Callback()
				{
					@Override
					public void onSuccess(String result)
					{
						LogUtils.logError("验证码result", result);
						checkResult = JsonUtils.fromJson(result, CheckNum.class);
						if (checkResult != null)
						{
							// Both branches show the server message. Only a status other than "0"
							// starts the countdown and stores the number.
							if (checkResult.status.equals("0"))
								ToastUtils.showShortToastBottom(activity, checkResult.msg);
							else
							{
								ToastUtils.showShortToastBottom(activity, checkResult.msg);
								helper.start();
								try
								{
									// A number with non-digits, or too many digits for a long,
									// makes parseLong throw. The error is only logged and the
									// countdown already started keeps running.
									SpUtils.saveLong("unReadNum", Long.parseLong(phone), AlterNumActivity.this);
								} catch (Exception e)
								{
									LogUtils.logError("手机字符串转换", e.getMessage());
								}
							}
						}
					}

					@Override
					public void onFailure(Exception e, String msg)
					{
						ToastUtils.showShortToast(activity, msg);
					}
				});

			}

		});

		bindButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				phone = phoneNumEdit.getText().toString();
				// A missing uid reads as 0, and the click is then dropped without any message.
				long uid = SpUtils.getLong("uid", 0, activity);
				if (uid == 0)
				{
					return;
				}

				if (TextUtils.isEmpty(phone))
				{
					ToastUtils.showLongToast(activity, "请输入手机号");
					return;
				}

				String code = codeEdit.getText().toString();
				if (TextUtils.isEmpty(code))
				{
					ToastUtils.showLongToast(activity, "请输入验证码");
					return;
				}

				String password = passwordEdit.getText().toString();
				String regexphone = "^[a-zA-Z0-9]\\w{5,18}$";
				Pattern pattern = Pattern.compile(regexphone);
				Matcher matcherphone = pattern.matcher(phone);

				// A password needs at least six characters to pass the length part: "12345" is
				// rejected while "123456" passes it. An empty field is rejected before length is
				// checked.
				if (TextUtils.isEmpty(password) || password.length() <= 5 || !(matcherphone.matches()))
				{
					ToastUtils.showLongToast(activity, "密码格式不对");
					return;
				}

				String url = "http://api.example/json/bingTelNo.htm";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("password", password);
				params.put("phone", phone);
				params.put("code", code);
				params.put("uid", uid);
				NetworkRequest.post(activity, url, params, new NetworkRequest.Callback()
				{
					@Override
					public void onSuccess(String result)
					{
						SimpleInfo json = JsonUtils.fromJson(result, SimpleInfo.class);
						if (json != null)
						{
							// Only status "1" counts as bound. MainActivity is started without
							// finishing this screen, so it stays on the back stack. Any other
							// status shows the server message.
							if (json.status.equals("1"))
							{
								Intent intent = new Intent(AlterNumActivity.this, MainActivity.class);
								startActivity(intent);

							} else
								ToastUtils.showLongToast(activity, json.msg);
						}
					}

					@Override
					public void onFailure(Exception e, String msg)
					{
						ToastUtils.showShortToast(activity, msg);
					}
				});

			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				ActivityAnimUtils.back(activity);
			}
		});
	}

	private void initViews()
	{
		phoneNumEdit = (EditText) findViewById(R.id.ed_num);
		codeEdit = (EditText) findViewById(R.id.et_code);
		getCodeView = (TextView) findViewById(R.id.iv_get_code);
		bindButton = (TextView) findViewById(R.id.tv_bound);
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		phoneNumEdit.addTextChangedListener(phoneTextWatcher);
		TextView tv_OverallTitle = (TextView) findViewById(R.id.tv_Overall_title);
		tv_OverallTitle.setText("绑定");
	}

	/**
	 * Validates only when the text is exactly three characters long. Text that jumps past three
	 * characters, such as a pasted full number, is never checked here.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (s.toString().length() == 3)
			{
				boolean isValid = PhoneValidator.isValidPhonePrefix(s.toString().substring(0, 3));
				if (!isValid)
				{
					showDialog("请输入正确手机号!");
					// Clearing the field fires this watcher again with length 0, which does
					// nothing, so the reset cannot loop.
					phoneNumEdit.setText("");
				}
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		ActivityAnimUtils.back(activity);
	}

	private void showDialog(String str)
	{
		// One-button notice: the cancel button is hidden and OK only dismisses the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(this, str);
		dialog.show();
		dialog.cancelButton.setVisibility(View.GONE);
		dialog.okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

	}
}
