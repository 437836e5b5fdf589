/*
 * Edits an existing shipping address that the launching Intent passes in, then posts the edited
 * address to the server. onCreate first parses the bundled province, city and district tree, then
 * fills the form from the Intent extras, then wires the listeners. The phone number and ID card
 * are shown only as masked hints, and the full values are kept in fields. submitAddress checks the
 * input in a fixed order and turns the chosen district names into an area id with findAreaId. On
 * success it returns result -1 with a refresh flag and closes.
 */
package com.lanranor.dkzj.ui.shopping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.NewAddressInfo;
import com.lanranor.dkzj.info.QuInfo;
import com.lanranor.dkzj.info.ShengInfo;
import com.lanranor.dkzj.info.ShiInfo;
import com.app.utils.SpUtils;
import com.app.utils.PhoneValidator;
import com.app.utils.FileUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.ConfirmDialog;
import com.lanranor.dkzj.view.AddressPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改地址
 */

public class ReviseAddressActivity extends BaseActivity {

	TextView titleView;

	ImageView backButton;

	TextView submitButton;
	// 消息
	ImageView msgButton;
	EditText nameInput;
	EditText phoneInput;
	TextView districtView;
	EditText siteInput;
	EditText postcodeInput;
	// 身份证号
	private EditText idNumInput;

	ReviseAddressActivity activity;
	/**
	 * Province → city → district tree parsed from the asset. findAreaId reads it, so loadAreaData
	 * must run before any submit.
	 */
	public List<ShengInfo> provinces;
	private TextView tipView;
	private int uploadId;
	private Uri uploadUri;

	/**
	 * Full values from the Intent extras; mobile and idCard are the fallbacks used when their
	 * inputs are left empty.
	 */
	String areaName;
	public String areaJson;

	String trueName;
	String zip;
	String areaInfo;
	String mobile;
	String addressId;
	/**
	 * Holds 0 until submitAddress resolves it, and stays 0 when no district name matches.
	 */
	long areaId = 0;
	String[] areaParts;// 地址
	String areaCode;// 地址编码

	private String idCard = "";
	long userId;
	AddressPopup areaPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		userId = SpUtils.getLong("uid", 0, this);
		loadAreaData();
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		// On focus the current hint is stashed in the view tag and the hint is cleared; on blur it
		// is restored from the tag, so the masked value reappears only while the field stays
		// empty.
		idNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) { // 失去焦点 还原提示语
					editText.setHint(editText.getTag().toString());
				} else {
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) { // 失去焦点 还原提示语
					editText.setHint(editText.getTag().toString());
				} else {
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		msgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final ConfirmDialog dialog = new ConfirmDialog(
						ReviseAddressActivity.this,
						"根据海关总署规定,跨境购业务必须提供有效身份证.填写后,我们将加密处理！");
				dialog.show();
				dialog.cancelButton.setVisibility(View.GONE);
				dialog.okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Builds a new popup on every tap. It writes the chosen region into districtView and,
		// through postcodeInput, can also fill the postcode.
		districtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 地址选择器
				areaPopup = new AddressPopup(ReviseAddressActivity.this,
						districtView, postcodeInput, cancelListener);
				// 显示窗口
				areaPopup.showAtLocation(
						(View) ReviseAddressActivity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAddress();
			}
		});
	}

	/**
	 * Given to each AddressPopup so that its cancel control dismisses the popup most recently
	 * shown.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			areaPopup.dismiss();
			v.getId();
		}
	};

	/**
	 * 初始化控件
	 */
	private void initViews() {
		activity = this;
		msgButton = (ImageView) findViewById(R.id.im_msg);
		titleView = (TextView) findViewById(R.id.tv_Overall_title);
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		submitButton = (TextView) findViewById(R.id.tv_hold);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		districtView = (TextView) findViewById(R.id.et_district);
		siteInput = (EditText) findViewById(R.id.et_site);
		postcodeInput = (EditText) findViewById(R.id.et_postcode);
		idNumInput = (EditText) findViewById(R.id.et_idnum);
		titleView.setText("修改地址");
		Intent intent = getIntent();
		// Every value below comes from the caller's extras; the edited record is identified by
		// addressId.
		addressId = intent.getStringExtra("addressId");
		areaCode = intent.getStringExtra("areaId");

		trueName = intent.getStringExtra("trueName");
		zip = intent.getStringExtra("zip");
		areaInfo = intent.getStringExtra("areaInfo");
		mobile = intent.getStringExtra("mobile");
		idCard = intent.getStringExtra("IDCard");
		idCard = intent.getStringExtra("IDCard");
		idNumInput.setText("");
		
		Log.e("收的ID", "" + TextUtils.isEmpty(idCard));

		nameInput.setText(trueName);

		districtView.setText(intent.getStringExtra("area"));
		siteInput.setText(areaInfo);

		postcodeInput.setText(zip);
		// 隐藏手机号中间四位
		String setHintMobile = mobile.substring(0, 3) + "****"
				+ mobile.substring(mobile.length() - 4, mobile.length());
		phoneInput.setHint(setHintMobile);
		phoneInput.setHintTextColor(getResources().getColor(R.color.char_color0));
		// 隐藏身份证中间8位数
		if (TextUtils.isEmpty(idCard)|| idCard.equals("null")) {  
			LogUtils.logError("IDCard==null", idCard);
			idNumInput.setText("");
			idNumInput.setHint("请填写身份证");
		} else {
			LogUtils.logError("IDCard不是null", String.valueOf(idCard.length()));
			// Needs at least 6 characters. It keeps the first 6 and last 4 with eight stars
			// between, whatever the real length.
			String IDCardEX = idCard.substring(0, 6) + "********"
					+ idCard.substring(idCard.length() - 4, idCard.length());
			idNumInput.setHint(IDCardEX);
			idNumInput.setHintTextColor(getResources().getColor(R.color.char_color0));
		}
	}

	/**
	 * Walks the tree by exact name match at each level and returns the id of the first matching
	 * district. It returns 0 when any level finds no match, and it needs provinces to be non-null.
	 */
	public long findAreaId(String pName, String sName, String qName) {
		System.out.println("list.size()2==" + provinces.size());
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).areaName.equals(pName)) {
				ArrayList<ShiInfo> citys = provinces.get(i).childs;
				for (int j = 0; j < citys.size(); j++) {
					if (citys.get(j).areaName.equals(sName)) {
						ArrayList<QuInfo> quinfo = citys.get(j).childs;
						for (int k = 0; k < quinfo.size(); k++) {
							if (quinfo.get(k).areaName.equals(qName)) {
								return quinfo.get(k).id;
							}
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * provinces stays null if the asset cannot be parsed, and findAreaId would then fail on a
	 * submit.
	 */
	private void loadAreaData() {
		areaJson = FileUtils.readAssetToString("json.json", this);
		provinces = (List<ShengInfo>) JsonUtils.fromJsonToList(areaJson,
				new TypeToken<ArrayList<ShengInfo>>() {
				}.getType());
		if (provinces != null) {
			System.out.println("list.size()1==" + provinces.size());
		} else {
			System.out.println("list等于空");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries an upload id, which defaults to -1 when absent, and a Uri.
		if (resultCode == 1) {
			uploadId = data.getIntExtra("uploadId", -1);
			uploadUri = data.getParcelableExtra("uri");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void submitAddress() {
		String name = nameInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showShortToastBottom(activity, "请输入收货人");
			return;
		}

		// An empty input means the user kept the masked hint, so the full number from the Intent
		// is validated and sent instead.
		String getText = phoneInput.getText().toString() + "";
		if (TextUtils.isEmpty(getText)) { // 输入信息为空时，隐藏手机中间四位 还是取服务器返回的
			getText = mobile;
		}
		String phoneStr = getText;
		if (!PhoneValidator.isValidPhone(phoneStr)) {
			ToastUtils.showShortToastBottom(activity, "请输入正确手机号");
			return;
		}
		String area = districtView.getText().toString();
		// 提交参数省市名称转 areaId
		String str[] = null;
		// The region text is split on single spaces. Two parts reuse the first name as the city,
		// so "北京 朝阳" looks up (北京, 北京, 朝阳), while three parts map to province, city and district
		// in order.
		str = area.split("\\ ");
		if (str.length < 2) {
			ToastUtils.showShortToastBottom(activity, "请输入地区");
			return;
		}
		if (str.length == 2) {
			areaId = findAreaId(str[0], str[0], str[1]);

		} else {
			areaId = findAreaId(str[0], str[1], str[2]);
		}

		// 身份证合法
		String isValIDC = "" + idNumInput.getText().toString();
		// An empty input means the masked ID card is kept, so the value from the Intent is
		// validated and sent.
		if (TextUtils.isEmpty(isValIDC)) {// 输入信息为空时，隐藏身份证中间八位 还是取接口返回的
			isValIDC = idCard;
		}

		if (!PhoneValidator.isValidIdCard(isValIDC)) {
			ToastUtils.showShortToastBottom(activity, "请输入正确的身份证号");
			return;
		}

		if (TextUtils.isEmpty(area)) {
			ToastUtils.showShortToastBottom(activity, "请输入地区");
			return;
		}
		String site = siteInput.getText().toString();
		if (TextUtils.isEmpty(site)) {
			ToastUtils.showShortToastBottom(activity, "请输入详细地址");
			return;
		}
		String postCode = postcodeInput.getText().toString();
		if (TextUtils.isEmpty(postCode)) {
			ToastUtils.showShortToastBottom(activity, "请输入邮政编码");
			return;
		}

		// Values are appended without URL encoding. The replace below then strips every space from
		// the whole URL, including spaces inside the name and the street address.
		String urlString = "http://api.shop.example/json/buyer/address_save.htm?uid="
				+ LoginHelper.getUid();
		urlString = urlString + "&areaId=" + areaId;// 地址码
		urlString = urlString + "&trueName=" + name;// 收货人姓名
		urlString = urlString + "&zip=" + postCode;// 邮编
		urlString = urlString + "&areaInfo=" + site; // 详细地址
		urlString = urlString + "&addressId=" + addressId; // 地址编号
		urlString = urlString + "&mobile=" + phoneStr; // 手机号
		urlString = urlString + "&idCard=" + isValIDC;// 身份证号
		
		urlString = urlString.replace(" ", "");
		LogUtils.logError("修改地址url", "addressId=" + addressId);
		NetworkRequest.post(activity, urlString, new NetworkRequest.Callback() {

			@Override
			public void onSuccess(String result) {
				LogUtils.logError("修改地址result", result);
				NewAddressInfo info = JsonUtils.fromJson(result,
						NewAddressInfo.class);
				if (info == null) {
					LogUtils.logError("修改地址", "Json封装出错");
					return;
				} else if (info.status.equals("0")) {
					LogUtils.logError("修改失败", info.msg);
					ToastUtils.showShortToastBottom(activity, info.msg);
					return;
				} else {
					LogUtils.logError("修改成功", info.msg);
					ToastUtils.showShortToastBottom(activity, info.msg);
					// 通知上个界面刷新
					Intent intent = getIntent();
					intent.putExtra("isRefurbish", "isRefurbish");
					setResult(-1, intent);
					finish();
				}
			}

			@Override
			public void onFailure(Exception e, String msg) {
				ToastUtils.showShortToast(activity, msg);
			}
		});

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Center and Enter keys are consumed here and never reach the focused view; all other keys
		// dispatch normally.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}

	}
}
