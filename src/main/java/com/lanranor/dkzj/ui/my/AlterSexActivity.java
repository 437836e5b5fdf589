/*
 * Lets the user pick a sex and submit it: 1 shows the man icon as selected, 2 the woman icon, and
 * any other value shows neither. The current value arrives as a long "sex" extra. Tapping a row
 * only changes selectedSex and the icons, and the header's submit button posts selectedSex. A
 * status "1" reply returns the new value. Back returns the value unchanged. Both are sent as a
 * long "sex" extra with RESULT_OK.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AlterSexActivity extends BaseActivity
{
	ImageView backButton, manIcon, womanIcon;
	TextView confirmButton;
	LinearLayout manLayout, womanLayout;
	/**
	 * sex is the confirmed value given back to the caller, and selectedSex is the pending choice
	 * the icons show. uid is read once in initViews.
	 */
	long sex = 0, selectedSex = 0, uid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_sex);
		initViews();
		setListeners();
	}

	public void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submits whatever is pending, including the starting value when no row was
				// tapped.
				submitSex(selectedSex);
			}
		});

		// Selecting only updates local state and icons; nothing is sent until submit is pressed.
		manLayout.setOnClickListener(new DebouncedClickListener(2000)
		{
			@Override
			public void onDebouncedClick(View v)
			{
				selectedSex = 1;
				manIcon.setImageResource(R.drawable.prefect_yixuanzhong2x);
				womanIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
			}
		});

		womanLayout.setOnClickListener(new DebouncedClickListener(2000)
		{
			@Override
			public void onDebouncedClick(View v)
			{
				selectedSex = 2;
				manIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
				womanIcon.setImageResource(R.drawable.prefect_yixuanzhong2x);
			}
		});
	}

	private void submitSex(final long value)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		params.put("type", "3");
		params.put("value", value);

		String url = "http://api.example/json/updateInfo.htm";
		NetworkRequest.post(AlterSexActivity.this, url, params, new NetworkRequest.Callback()
		{
			@Override
			public void onSuccess(String result)
			{
				LogUtils.logError("修改信息result", result);
				SimpleInfo json = JsonUtils.fromJson(result, SimpleInfo.class);
				if (json == null)
				{
					// An unparseable reply is ignored and the screen stays open.
					return;
				}
				// Only status "1" commits the choice: sex takes the pending value and is returned.
				// Otherwise the server message is shown and the screen stays open for another try.
				if (json.status.equals("1"))
				{
					ToastUtils.showShortToast(App.getContext(), "修改成功");
					sex = selectedSex;
					Intent intent = new Intent();
					intent.putExtra("sex", sex);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
					ToastUtils.showShortToast(App.getContext(), json.msg);
			}

			@Override
			public void onFailure(Exception e, String msg)
			{
			}
		});
	}

	private void initViews()
	{
		uid = SpUtils.getLong("uid", 0, App.getContext());
		backButton = findView(R.id.im_fanhui);
		manIcon = findView(R.id.im_man);
		womanIcon = findView(R.id.im_woman);
		manLayout = findView(R.id.ll_man);
		womanLayout = findView(R.id.ll_woman);
		confirmButton = findView(R.id.tv_overall_right);
		// The shared header's right-side view is made visible and used here as the submit button.
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("提交");

		Intent intent = getIntent();
		TextView tv_OverallTitle = findView(R.id.tv_Overall_title);
		tv_OverallTitle.setText("修改性别");

		sex = intent.getLongExtra("sex", 0);
		// The pending choice starts equal to the confirmed value, so submitting without a tap
		// sends the current value.
		selectedSex = sex;
		if (selectedSex == 1)
		{
			manIcon.setImageResource(R.drawable.prefect_yixuanzhong2x);
			womanIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
		} else if (selectedSex == 2)
		{
			manIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
			womanIcon.setImageResource(R.drawable.prefect_yixuanzhong2x);
		} else
		{
			manIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
			womanIcon.setImageResource(R.drawable.prefect_weixuanzhong2x);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back still reports RESULT_OK, carrying the value as it was before any unsent selection.
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
