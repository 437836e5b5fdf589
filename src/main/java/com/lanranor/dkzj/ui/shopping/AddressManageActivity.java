/*
 * Lists the user's saved addresses, fetched with the uid stored in preferences, using the first
 * body element of the AddressBean response. A non-empty list goes to AddressAdapter, an empty one
 * to EmptyAddressAdapter. The add button opens AddAddressActivity for a result, and an
 * "isRefurbish" extra in the returned data triggers a reload. When the caller passes CLASSNAME
 * "OrderConfirmActivity2" and an AddressID, leaving through the back button or back key returns
 * that address's fields as the result.
 */
package com.lanranor.dkzj.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AddressBean;
import com.lanranor.dkzj.ui.adapter.AddressAdapter;
import com.lanranor.dkzj.ui.adapter.EmptyAddressAdapter;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

/**
 * 地址管理界面
 * 
 */
public class AddressManageActivity extends BaseActivity {
	String className;
	String addressId;
	public ListView listView;
	/**
	 * Read from SpUtils key "uid" with default 0 in initViews, and used to build the list URL.
	 */
	long userId;
	public Activity activity;
	ImageView backButton;
	TextView addButton;
	LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Runs before super.onCreate.
		ActivityAnimUtils.forward(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		loadingDialog=LoadingDialog.create(this);
		// Must come before loadAddressList, which reads userId and listView.
		initViews();
		loadAddressList();
		setListeners();
	}
	/**
	 * The loading dialog is shown here and dismissed in both the success and failure callbacks.
	 */
	public void loadAddressList() {
		loadingDialog.show();
		String url = "http://api.shop.example/json/buyer/address.htm?uid=" + userId;

		LogUtils.logError("我的地址", url);
		NetworkRequest.post(this, url, new NetworkRequest.Callback(){

			@Override
			public void onSuccess(String result) {
				LogUtils.logError("我的地址result", result);
				// 解析json
				addressBean = JsonUtils.fromJson(result,AddressBean.class);
				if (addressBean != null) {
					LogUtils.logError("addressBean==",addressBean.toString());

					// Only status "1" updates the list; any other status is logged and the current
					// adapter stays.
					if (addressBean.status.equals("1")) {

						// Only the first element of body is read for addresses.
						if (addressBean.body.get(0).addressList != null && addressBean.body.get(0).addressList.size() != 0) {// 有地址
							// 适配地址
							addressAdapter = new AddressAdapter(AddressManageActivity.this, addressBean,className);
							listView.setAdapter(addressAdapter);

						} else {// 没有地址
							
							LogUtils.logError("我的地址msg", "没有地址");
							EmptyAddressAdapter emptyAdapter = new EmptyAddressAdapter(AddressManageActivity.this);
							listView.setAdapter(emptyAdapter);
						}
					} else {// status != 1
						LogUtils.logError("我的地址msg", addressBean.msg);
					}
				} else {
					LogUtils.logError("我的地址msg", "addressBean封装出错！");
				}
				
				System.out.println();
				LogUtils.logError("我的地址result", result);
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(Exception error, String msg) {
				loadingDialog.dismiss();
				ToastUtils.showShortToast(AddressManageActivity.this, msg);
			}});
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnAddressResult();
				finish();
			}
		});

		// 新建按钮
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("跳转到新建地址");
				Intent intent = new Intent();
				intent.setClass(AddressManageActivity.this, AddAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	public void initViews() {
		// Both extras come from the caller and are used only by returnAddressResult.
		addressId = getIntent().getStringExtra("AddressID");
		className = getIntent().getStringExtra("CLASSNAME");
		userId = SpUtils.getLong("uid", 0, App.getContext());
		activity = this;

		backButton = (ImageView) findViewById(R.id.im_fanhui);
		addButton = (TextView) findViewById(R.id.im_new_build);
		listView = (ListView) findViewById(R.id.lv_address);

		titleView = (TextView) findViewById(R.id.tv_Overall_title);
		titleView.setText("地址管理");
	}

	/**
	 * The reload depends only on the "isRefurbish" extra in data, not on resultCode.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			String str = data.getStringExtra("isRefurbish");
			if (!TextUtils.isEmpty(str)&&str.equals("isRefurbish")) {
				loadAddressList();
			}
		}
		

		super.onActivityResult(requestCode, resultCode, data);
	}

	private TextView titleView;
	public AddressBean addressBean;
	public AddressAdapter addressAdapter;
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish so the caller receives the chosen address.
			returnAddressResult();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks through the loaded list for the entry whose addressId equals the AddressID passed in,
	 * and copies its fields onto the launching intent. Each value is joined to "" first, so a null
	 * field is sent as the text "null". areaName is added only when area is not null. If nothing
	 * matches, no result is set.
	 */
	private void returnAddressResult() {
		if (className.equals("OrderConfirmActivity2") && !TextUtils.isEmpty(addressId)) {
			Intent intent = activity.getIntent();
			if (addressBean != null) {
				if (addressBean.body != null) {
					if (addressBean.body.get(0).addressList != null && addressBean.body.get(0).addressList.size() > 0) {
						for (int i = 0; i < addressBean.body.get(0).addressList.size(); i++) {
							AddressBean.AddressList addressList = addressBean.body.get(0).addressList.get(i);
							if (addressList.addressId.equals(addressId)) {
								intent.putExtra("trueName", "" + addressList.trueName);
								if(addressList.area!=null){
									intent.putExtra("areaName", "" + addressList.area.areaName);
								}
								
								intent.putExtra("addressInfo", "" + addressList.addressInfo);
								intent.putExtra("userTel", "" + addressList.mobile);
								intent.putExtra("userZip", "" + addressList.userZip);
								intent.putExtra("status", "" + addressList.status);
								intent.putExtra("addressId", "" + addressList.addressId);
								intent.putExtra("IDcard", "" + addressList.IDCard);
								activity.setResult(activity.RESULT_OK, intent);
							}

						}

					}
				}

			}
		}
	}
}
