/*
 * Edits the user's remark as a single line of text: the current remark arrives in the intent, and
 * a live character count is shown while typing. Confirm posts the text with param "5" to the
 * user-info endpoint. On success the server's message is shown; when status is "1", the new remark
 * is returned to the caller before the screen closes.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.SpUtils;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AlterRemarkActivity extends BaseActivity
{

	private ImageView backButton;
	private TextView confirmButton;
	private TextView countView, maxCountView;
	private EditText remarkEdit;
	private String remark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_remark);
		initViews();
		setListeners();
	}

	public void setListeners()
	{
		remarkEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Shows the full current length of the text, not the number of characters just
				// changed.
				int minLength = s.length();
				countView.setText(minLength + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Walks from the end so that removing a newline never shifts characters still to
				// be checked; typed or pasted line breaks are dropped, which keeps the remark on
				// one line.
				for (int i = s.length(); i > 0; i--)
				{
					if (s.subSequence(i - 1, i).toString().equals("\n"))
					{
						s.replace(i - 1, i, "");
					}

				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String content = remarkEdit.getText().toString();
				// Empty text is rejected locally, but whitespace-only text is not, because isEmpty
				// checks only the length.
				if (TextUtils.isEmpty(content))
				{
					ToastUtils.showShortToastBottom(AlterRemarkActivity.this, "请输入内容");
					return;
				}

				long uid = SpUtils.getLong("uid", 0, App.getContext());

				Map<String, Object> params = new HashMap<>();
				params.put("param", "5");
				params.put("value", content);
				params.put("uid", uid + "");

				String url = "http://api.example/json/updateUserInfo.htm";
				NetworkRequest.post(AlterRemarkActivity.this, url, params, new NetworkRequest.Callback()
				{
					@Override
					public void onSuccess(String result)
					{
						final SimpleInfo json = JsonUtils.fromJson(result, SimpleInfo.class);
						if (json == null)
						{
							LogUtils.logError(" Json解析失败", "简介修改Json");
						} else
						{
							ToastUtils.showShortToastBottom(App.getContext(), json.msg);
							if (json.status.equals("1"))
							{
								Intent intent = getIntent();
								intent.putExtra("jian", "简介");
								intent.putExtra("remark", content);
								setResult(RESULT_OK, intent);
							}
						}
						// finish runs even when parsing fails or the status is not "1", so the
						// screen closes and in those cases the caller sees no RESULT_OK.
						finish();
					}

					@Override
					public void onFailure(Exception e, String msg)
					{
						// On failure the screen stays open with the typed text, so the user can
						// try again.
						ToastUtils.showShortToast(AlterRemarkActivity.this, msg);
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
				ActivityAnimUtils.back(AlterRemarkActivity.this);
			}
		});

	}

	private void initViews()
	{
		countView = (TextView) findViewById(R.id.tv_1);
		maxCountView = (TextView) findViewById(R.id.tv_2);
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		remarkEdit = (EditText) findViewById(R.id.ed_Content);
		// The remark from the intent pre-fills the box and the count; when it is missing or empty,
		// the box stays blank and the count keeps its layout value.
		remark = getIntent().getStringExtra("remark");
		if (!TextUtils.isEmpty(remark))
		{
			remarkEdit.setText(remark);
			remarkEdit.setSelection(remark.length());
			countView.setText(remark.length() + "");
		}

	}

	/**
	 * Both back paths close the screen and play the same back transition from ActivityAnimUtils.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		ActivityAnimUtils.back(this);
	}
}
