/*
 * Lets the user choose between two pricing modes with a pair of linked toggles and, in the
 * fixed-price mode, enter a price within a range supplied by the caller. initViews reads the mode,
 * price and range from the launching intent and sets the starting toggle states and colours. The
 * toggle listeners keep priceType in step and call updatePriceColors to highlight the active
 * inputs. On confirm, the mode (and the price, when needed) is posted to the server and the
 * server's message is shown in a one-button dialog. When status is "1", the values go back to the
 * caller as the activity result.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.ConfirmDialog;
import com.lanranor.dkzj.view.ToggleButton;

import java.util.HashMap;
import java.util.Map;

public class AlterPriceActivity extends BaseActivity
{
	ToggleButton dingToggle, dongToggle;
	TextView confirmButton, minPriceView, maxPriceView;
	ImageView backButton;
	EditText priceEdit;
	/**
	 * Price string returned to the caller; it starts as initialPrice and changes only when a typed
	 * price passes validation, so in mode "1" the caller gets back the initial price.
	 */
	String currentPrice;
	/**
	 * Read once in initViews from long extras; each is 0 when its extra is absent, which makes the
	 * valid range 0 to 0.
	 */
	long maxPrice, minPrice, initialPrice; // 最大 最小 初始价格
	/**
	 * Mode flag shared by the toggles, the colour logic and the request: "1" greys out the price
	 * box and sends no price, while any other value requires a typed price.
	 */
	String priceType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_price_activity);
		initViews();
		setListeners();
	}

	private void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Turning this toggle on also turns dongToggle on and selects mode "0"; turning it off
		// turns dongToggle off and selects "1".
		dingToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener()
		{
			@Override
			public void onToggleChanged(boolean opened)
			{
				if (opened)
				{
					dongToggle.setOn();
					priceType = "0";
				}
				else
				{
					dongToggle.setOff();
					priceType = "1";
				}
				updatePriceColors();
			}
		});

		// Mirrors the listener above with the modes swapped: on selects "1" and off selects "0",
		// so the mode depends on which toggle was touched last.
		dongToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener()
		{
			@Override
			public void onToggleChanged(boolean opened)
			{
				if (opened)
				{
					dingToggle.setOn();
					priceType = "1";
				}
				else
				{
					dingToggle.setOff();
					priceType = "0";
				}
				updatePriceColors();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				long uid = SpUtils.getLong("uid", 0, AlterPriceActivity.this);
				if (uid == 0)
				{
					Intent intent = new Intent(AlterPriceActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				Map<String, Object> params = new HashMap<>();
				params.put("uid", uid + "");
				// Mode "1" sends only the flag, and whatever is in the price box is ignored.
				if (priceType.equals("1"))
					params.put("param", "1");
				else
				{
					String price = priceEdit.getText().toString();
					if (TextUtils.isEmpty(price))
					{
						ToastUtils.showShortToast(AlterPriceActivity.this, "请输入价格");
						return;
					}

					// The bounds are inclusive: with minPrice 10 and maxPrice 50, entering 50
					// passes, while 51 shows the range toast and nothing is sent.
					long value = Long.parseLong(price);
					if (value > maxPrice || value < minPrice)
					{
						ToastUtils.showShortToast(AlterPriceActivity.this, "请输入区间内的价格");
						return;
					}

					// Stored before the request so that the dialog handler can return it once the
					// server accepts.
					currentPrice = price;
					params.put("param", "0");
					params.put("price", price);
				}

				String url = "http://api.example/json/updateMavinInfo.htm";
				NetworkRequest.post(AlterPriceActivity.this, url, params, new NetworkRequest.Callback()
				{
					@Override
					public void onSuccess(String result)
					{
						LogUtils.logError("改价格result", result);
						final SimpleInfo json = JsonUtils.fromJson(result, SimpleInfo.class);
						if (json == null)
						{
							LogUtils.logError("Json解析失败", "改价格Json");
						} else
						{
							final ConfirmDialog confirmDialog = new ConfirmDialog(AlterPriceActivity.this, json.msg);
							confirmDialog.cancelButton.setVisibility(View.GONE);
							// The dialog closes and the activity finishes whatever the status; the
							// result is set only for status "1", so for any other status the
							// caller gets no RESULT_OK.
							confirmDialog.okButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									confirmDialog.dismiss();
									if (json.status.equals("1"))
									{
										// The values go back as String extras on the launching
										// intent, including the range as text and a "price" marker
										// whose value is the literal word.
										getIntent().putExtra("price", "price");
										getIntent().putExtra("fd_price", currentPrice);
										getIntent().putExtra("priceType", priceType);
										getIntent().putExtra("fd_max_price", maxPrice + "");
										getIntent().putExtra("fd_min_price", minPrice + "");
										setResult(RESULT_OK, getIntent());
									}
									finish();
								}
							});
							confirmDialog.show();
						}
					}

					@Override
					public void onFailure(Exception e, String msg)
					{

					}
				});
			}
		});
	}

	private void initViews()
	{
		confirmButton = findView(R.id.tv_confirm);
		backButton = findView(R.id.im_fanhui);
		priceEdit = findView(R.id.et_ding_price);
		minPriceView = findView(R.id.et_min_priace);
		maxPriceView = findView(R.id.et_max_priace);
		dingToggle = findView(R.id.off_ding);
		dongToggle = findView(R.id.off_dong);


		// Listeners are attached only after initViews returns, so the toggle changes below cannot
		// fire them; the colours are therefore applied inline, matching updatePriceColors.
		priceType = getIntent().getStringExtra("priceType");
		initialPrice = getIntent().getLongExtra("fd_price", 0);
		minPrice = getIntent().getLongExtra("fd_min_price", 0);
		maxPrice = getIntent().getLongExtra("fd_max_price", 0);

		currentPrice = initialPrice + "";
		minPriceView.setText(minPrice + "");
		maxPriceView.setText(maxPrice + "");

		if (priceType.equals("1"))
		{
			dongToggle.setOff();
			dingToggle.setOn();

			priceEdit.setTextColor(getResources().getColor(R.color.char_colorB));
			minPriceView.setTextColor(getResources().getColor(R.color.main_color));
			maxPriceView.setTextColor(getResources().getColor(R.color.main_color));

			priceEdit.setBackgroundResource(R.drawable.shape_my_info_price_grey);
			minPriceView.setBackgroundResource(R.drawable.shape_my_info_price);
			maxPriceView.setBackgroundResource(R.drawable.shape_my_info_price);

		}

		else
		{
			dongToggle.setOn();
			dingToggle.setOff();

			// Only the fixed-price mode pre-fills the box with the initial price, with the cursor
			// placed at the end.
			String dingPriceStr = initialPrice + "";
			priceEdit.setText(dingPriceStr);
			priceEdit.setSelection(dingPriceStr.length());

			priceEdit.setTextColor(getResources().getColor(R.color.main_color));
			minPriceView.setTextColor(getResources().getColor(R.color.char_colorB));
			maxPriceView.setTextColor(getResources().getColor(R.color.char_colorB));

			priceEdit.setBackgroundResource(R.drawable.shape_my_info_price);
			minPriceView.setBackgroundResource(R.drawable.shape_my_info_price_grey);
			maxPriceView.setBackgroundResource(R.drawable.shape_my_info_price_grey);

		}

	}

	/**
	 * Uses the same scheme as initViews: the active inputs get main_color and the plain price
	 * shape, and the inactive ones get char_colorB and the grey shape.
	 */
	private void updatePriceColors()
	{
		if (priceType.equals("1"))
		{
			priceEdit.setTextColor(getResources().getColor(R.color.char_colorB));
			minPriceView.setTextColor(getResources().getColor(R.color.main_color));
			maxPriceView.setTextColor(getResources().getColor(R.color.main_color));

			priceEdit.setBackgroundResource(R.drawable.shape_my_info_price_grey);
			minPriceView.setBackgroundResource(R.drawable.shape_my_info_price);
			maxPriceView.setBackgroundResource(R.drawable.shape_my_info_price);

		} else
		{
			priceEdit.setTextColor(getResources().getColor(R.color.main_color));
			minPriceView.setTextColor(getResources().getColor(R.color.char_colorB));
			maxPriceView.setTextColor(getResources().getColor(R.color.char_colorB));

			priceEdit.setBackgroundResource(R.drawable.shape_my_info_price);
			minPriceView.setBackgroundResource(R.drawable.shape_my_info_price_grey);
			maxPriceView.setBackgroundResource(R.drawable.shape_my_info_price_grey);

		}

	}
}
