/*
 * Collects a new shipping address, checks each field in a fixed order, turns the chosen province,
 * city and district names into an area id, and posts everything as query parameters to the save
 * endpoint. The area tree is read from a bundled JSON asset once in onCreate, and findAreaId later
 * walks it on every submit. The district field opens an AddressPopup that is given the district
 * and postcode views. Submitting works from either the hold button or the keyboard's Done action
 * on the postcode field. Any response status other than "0" counts as saved: the activity returns
 * RESULT_OK with an "isRefurbish" extra so the caller knows to reload.
 */
package com.lanranor.dkzj.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.NewAddressInfo;
import com.lanranor.dkzj.info.QuInfo;
import com.lanranor.dkzj.info.ShengInfo;
import com.lanranor.dkzj.info.ShiInfo;
import com.app.utils.ConfirmDialog;
import com.app.utils.FileUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.PhoneValidator;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.AddressPopup;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends AddressBaseActivity {
	ImageView imageBack, messageButton;
	EditText  nameInput,phoneInput, addressInput, postcodeInput,idCardInput;
	TextView  districtInput;
	TextView  submitButton;
	public String areaJson;
	private int requestCode;
	private Uri imageUri;
	/**
	 * Set on every submit from findAreaId, and 0 when the entered names match no district.
	 */
	long areaId;
	AddAddressActivity activity;
	/**
	 * Province list whose entries hold cities in childs, which hold districts in childs. It is
	 * parsed once in loadAreaData2.
	 */
	public List<ShengInfo> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		// Runs before the listeners are attached, so provinces is already populated when a submit
		// reaches findAreaId.
		loadAreaData2();
		initViews();
		setListeners();
	}

	public void initViews() {
		activity = this;

		submitButton = (TextView) findViewById(R.id.tv_hold);
		imageBack = (ImageView) findViewById(R.id.im_fanhui);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		districtInput = (TextView) findViewById(R.id.et_district);
		addressInput = (EditText) findViewById(R.id.et_site);
		postcodeInput = (EditText) findViewById(R.id.et_postcode);
		idCardInput = (EditText) findViewById(R.id.et_idnum);
		messageButton = (ImageView) findViewById(R.id.im_msg);
	}
	/**
	 * Three nested exact-match scans on areaName. It returns the id of the first matching
	 * district, or 0 if the province, city or district name is not found at its level.
	 */
	public long findAreaId(String sheng, String shi, String qu){
		long id = 0;
		
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).areaName.equals(sheng)) {
				ArrayList<ShiInfo> shis = provinces.get(i).childs;
				for (int j = 0; j < shis.size(); j++) {
					if (shis.get(j).areaName.equals(shi)) {
						ArrayList<QuInfo> qus = shis.get(j).childs;
						for (int k = 0; k < qus.size(); k++) {
							if (qus.get(k).areaName.equals(qu)) {
								id = qus.get(k).id;
								return id;
							}
						}
					}
				}
			}
		}
		return id;
	}
	
	/**
	 * Reads the asset "json.json" into areaJson and parses it as a list of ShengInfo. Only the
	 * list size, or the fact that it is null, is printed.
	 */
	private void loadAreaData2() {
		areaJson = FileUtils.readAssetToString("json.json", AddAddressActivity.this); // 获取本地Json数据
		
		// The anonymous TypeToken subclass keeps the generic ArrayList<ShengInfo> type at runtime,
		// which a plain class literal cannot express.
		java.lang.reflect.Type listType = new TypeToken<ArrayList<ShengInfo>>() {}.getType();
		
		provinces = (List<ShengInfo>) JsonUtils.fromJsonToList(areaJson, listType);
	
		if (provinces != null) {
			System.out.println("list.size()1==" + (provinces.size()));
		} else {
			System.out.println("list等于空");
		}
	}

	public void setListeners() {
		// The info icon opens a dialog about the ID card requirement; only the OK button stays
		// visible, and it just dismisses.
		messageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(AddAddressActivity.this, "根据海关总署规定,"
						+ "跨境购业务必须提供有效身份证.填写后,我们将加密处理！");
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
		postcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action submits and is consumed; other actions return false so the
				// system applies its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitAddress();
					handled = true;
				}
				return handled;
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitAddress();
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);
			}
		});

		districtInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard is closed first, because the popup is anchored to the bottom of
				// R.id.main.
				hideKeyboard();
				//打开浮动传个输入区域的资料
				addressPopup = new AddressPopup(activity, districtInput, postcodeInput, popupDismissListener);
				//设置layout在PopupWindow中显示的位置
				addressPopup.showAtLocation((View) activity.findViewById(R.id.main),Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			}
		});
	}

	String remark;
	/**
	 * Every click in the popup dismisses it; tv_return and tv_save do nothing further here.
	 */
	private View.OnClickListener popupDismissListener = new View.OnClickListener() {
		public void onClick(View v) {
			//关闭选择地址窗口
			addressPopup.dismiss();
			switch (v.getId()) {
			case R.id.tv_return:
				break;
			case R.id.tv_save:
				break;

			default:

				break;
			}
		}

	};
	AddressPopup addressPopup;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Checks run in this order: name, phone, ID card, area, detail address, postcode. The first
	 * failure shows a toast and returns without sending a request.
	 */
	protected void submitAddress() {

		String trueName = nameInput.getText().toString();
		if (TextUtils.isEmpty(trueName)) {
			ToastUtils.showShortToastBottom(activity, "请输入收货人");
			return;
		}
		
		String userTel = phoneInput.getText().toString();
		if (!PhoneValidator.isValidPhone(userTel)) {
			ToastUtils.showShortToastBottom(activity, "请输入正确手机号");
			return;
		}
		
		String idCard = idCardInput.getText().toString();
		if (!PhoneValidator.isValidIdCard(idCard)) {
			ToastUtils.showShortToastBottom(activity, "请输入正确的身份证号");
			return;
		}
		
		String area = districtInput.getText().toString();
		if (TextUtils.isEmpty(area)) {
			ToastUtils.showShortToastBottom(activity, "请输入地区");
			return;
		}
		// The district text must have at least three space-separated parts. For example, "A B C"
		// gives {"A","B","C"}, which becomes findAreaId("A","B","C").
		String[] strAreas =area.split("\\ ");
		// Resolved before the address and postcode checks. An unmatched name leaves 0, and that 0
		// is still sent.
		areaId = findAreaId( strAreas[0],strAreas[1],strAreas[2]);
		
		String addressInfo = addressInput.getText().toString();
		if (TextUtils.isEmpty(addressInfo)) {
			ToastUtils.showShortToastBottom(activity, "请输入详细地址");
			return;
		}

		String userZip = postcodeInput.getText().toString();
		if (TextUtils.isEmpty(userZip)) {
			ToastUtils.showShortToastBottom(activity, "请输入邮政编码");
			return;
		}

		// 创建url
		String url = "http://api.shop.example/json/buyer/address_save.htm?uid=" + LoginHelper.getUid();

		url += "&areaId=" + areaId;
		url += "&trueName=" + trueName;
		url += "&zip=" + userZip;
		url += "&areaInfo=" + addressInfo;
		url += "&mobile=" + userTel;
		url += "&idCard=" + idCard;
		// Strips every space from the whole URL, including inside values; for example, a detail
		// address "Room 5" is sent as "Room5".
		url = url.replace(" ", "");

		LogUtils.logError("新增地址url", url);
		// On success, a status of "0" means the save was refused and its msg is shown. Any other
		// status closes this screen with a result.
		NetworkRequest.post(activity, url, new NetworkRequest.Callback() {
			public void onSuccess(String result) {
				LogUtils.logError("新增地址result", "result="+result);
				// 解析json数据
				NewAddressInfo addNewAddressInfo = JsonUtils.fromJson(result, NewAddressInfo.class);

				if (addNewAddressInfo == null) {
					LogUtils.logError("新增地址", "Json封装出错");
					ToastUtils.showShortToastBottom(activity, "添加失败");
				} else {
					if (addNewAddressInfo.status.equals("0")) {// 添加失败

						LogUtils.logError("添加失败", addNewAddressInfo.msg);
						ToastUtils.showShortToastBottom(activity, addNewAddressInfo.msg);
					} else {// 添加成功

						LogUtils.logError("添加成功", addNewAddressInfo.msg);
						ToastUtils.showShortToastBottom(activity, addNewAddressInfo.msg);
						// Reuses the launching intent. The "isRefurbish" value is what
						// AddressManageActivity checks before reloading its list.
						Intent intent = activity.getIntent();
						intent.putExtra("isRefurbish", "isRefurbish");
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			}

			public void onFailure(Exception error, String msg) {
				ToastUtils.showShortToast(activity, msg);
			}
		});
	}

	/**
	 * Enter and D-pad center are consumed for both key down and key up, so they never reach this
	 * screen's views. All other keys follow the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			bool = true;
			break;
		default:
			bool = super.dispatchKeyEvent(event);
		}
		return bool;
	}

	/**
	 * Uses the focused view's window token and does nothing when no view has focus.
	 */
	private void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
