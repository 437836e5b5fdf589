/*
 * Shows a viewed user's profile header and their list of bound health devices, and routes a tapped
 * device to its data screen. Startup shows a loading dialog and sends two independent requests:
 * one for the devices and one for the avatar, name and exam code. Only the device request
 * dismisses the dialog. The viewed user is the `userId` extra, or the logged-in `uid` when that
 * extra is empty. Pull-to-refresh and a positive "add" result reload only the devices. Item clicks
 * pick an H5 page by keywords in the device name, or open the exercise screen for the band.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sleep.BleServiceManager;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DeviceInfo;
import com.lanranor.dkzj.info.NoGroupUserInfo;
import com.lanranor.dkzj.ui.adapter.NullPlanAdapter;
import com.lanranor.dkzj.ui.adapter.DeviceListAdapter;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.lanranor.dkzj.ui.bledata.ui.ExerciseActivity;
import com.lanranor.dkzj.ui.group.CommonH5Activity;
import com.lanranor.dkzj.ui.datahealth.input_data.InputDataActivity2;
import com.app.utils.HttpRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the pull-to-refresh listener and the device list's item click listener.
 */
public class DataControlActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

   private ImageView avatarView;
   private TextView nameText, codeText;
   private ListView deviceList;

   private ImageView backButton;
   private long uid;//登陆用户id

   private SwipeRefreshLayout swipeRefresh;
   private List<DeviceInfo.BodyBean> devices;
   private DeviceListAdapter deviceAdapter;

   /**
    * Shown in `initData` and dismissed by every path of `loadDevices`, but never by
    * `loadUserInfo`.
    */
   private LoadingDialog healthHelper;//加载框
   private NetworkChecker networkHelper;//网络检查类

   /**
    * Taken from the `BleServiceManager` singleton at startup. `onItemClick` may release that
    * manager before opening the exercise screen.
    */
   private BluetoothLeService bleService;
   private BleServiceManager bleServiceManager;
   private Boolean isFriend;//是否为好友
   private LinearLayout emptyLayout;
   /**
    * Optional intent extra. When empty, every request and opened page uses the logged-in `uid`
    * instead.
    */
   private String userId;//被查看用户的id

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_data_control);
      initViews();
      initData();
      setListeners();
   }

   private void initViews() {
      backButton = (ImageView) findViewById(R.id.im_fanhui);
      ((TextView) findViewById(R.id.tv_Overall_title)).setText("个人数据");
      deviceList = (ListView) findViewById(R.id.id_data_list);
      swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.id_nogroup_swipelayout);
      avatarView = (ImageView) findViewById(R.id.id_iv_mavin_photo);
      nameText = (TextView) findViewById(R.id.id_tv_mavin_name);
      codeText = (TextView) findViewById(R.id.id_tv_mavin_tjcode);
      SwipeRefreshUtils.setupSwipeRefresh(swipeRefresh, this, this);
      emptyLayout = findView(R.id.id_ll_bg);
   }

   protected void initData() {
      healthHelper = LoadingDialog.create(this);
      bleServiceManager = BleServiceManager.getInstance();
      bleService = bleServiceManager.getService();
      LogUtil.logError("bluetoothLeService2====", "" + bleService);

      // The extra key is read exactly as "isFirend", so a sender must use that spelling for the
      // value to arrive.
      isFriend = getIntent().getBooleanExtra("isFirend", false);
      LogUtil.logError("isFirend", isFriend + "");
      userId = getIntent().getStringExtra("userId");
      LogUtil.logError("userId==", userId);
      healthHelper.show();
      initUserState();
   }

   /**
    * 初始化用户数据
    */
   private void initUserState() {
      // `uid` is read and `devices` is created before either request is sent, because both
      // requests and `onItemClick` depend on them.
      networkHelper = NetworkChecker.getInstance();
      uid = SpUtils.getLong("uid", 0, this);
      devices = new ArrayList<>();
      loadDevices();
      loadUserInfo();
   }

   /**
    * 设置数据为空时的页面样式
    *
    * @param visibility 空数据布局的可见性
    */
   private void setEmptyState(int visibility) {
      // Values other than `GONE` and `VISIBLE` change neither view.
      if (visibility == View.GONE) {
         emptyLayout.setVisibility(View.GONE);
         deviceList.setVisibility(View.VISIBLE);
      } else if (visibility == View.VISIBLE) {
         emptyLayout.setVisibility(View.VISIBLE);
         deviceList.setVisibility(View.GONE);
      }
   }

   /**
    * 获取绑定的设备信息
    */
   private void loadDevices() {
      // When offline, no request is made. The list gets a `NullPlanAdapter` built with null data,
      // and the spinner and dialog are closed at once.
      if (!networkHelper.isConnected(this)) {//无网络
         deviceList.setAdapter(new NullPlanAdapter(this, null));
         swipeRefresh.setRefreshing(false);
         healthHelper.dismiss();
      } else {//有网络
         String url;
         // The id goes into the query string instead of a body parameter. With `userId` null or
         // "", a stored `uid` of 0 yields "uid=0".
         if (TextUtils.isEmpty(userId)) {
            url = "http://api.health.example/json/bindingEquipment.htm?uid=" + uid;
         } else {
            url = "http://api.health.example/json/bindingEquipment.htm?uid=" + userId;
         }

         LogUtil.logError("绑定设备接口url=", url);
         HttpRequest.post(this, url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String httpResult) {
               LogUtil.logError("绑定设备接口info=", httpResult);
               DeviceInfo info = JsonUtils.fromJson(httpResult, DeviceInfo.class);
               // Every branch below, including a parse failure, ends by stopping the spinner and
               // dismissing the dialog.
               if (info == null) {
                  LogUtil.logError("绑定设备接口", "JSON解析失败");
                  setEmptyState(View.VISIBLE);
               } else if (info.body != null && info.status.equals("1")) {
                  showDevices(info);
               } else {
                  setEmptyState(View.VISIBLE);
                  ToastUtils.showShortToast(DataControlActivity.this, info.msg);
               }
               swipeRefresh.setRefreshing(false);
               healthHelper.dismiss();
            }

            @Override
            public void onFailure(Exception error, String errorCode) {
               setEmptyState(View.VISIBLE);
               // When the connection is gone, the refresh spinner is kept for 2 seconds before it
               // stops. With a connection, it stops immediately.
               if (!networkHelper.isConnected(DataControlActivity.this)) {//无网络
                  new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        swipeRefresh.setRefreshing(false);
                     }
                  }, 2000);
               } else {//有网络
                  swipeRefresh.setRefreshing(false);
               }

               LogUtil.logError("绑定设备接口error=", "" + error.getMessage());
               ToastUtils.showShortToast(DataControlActivity.this, errorCode);
               healthHelper.dismiss();
            }
         });
      }
   }

   /**
    * 设备列表信息
    *
    * @param info 设备信息实体类
    */
   private void showDevices(final DeviceInfo info) {
      if (info.body != null) {

         if (info.body.size() <= 0) setEmptyState(View.VISIBLE);
         else setEmptyState(View.GONE);

         // Both branches make `devices` point at the new reply's list, so `onItemClick` always
         // indexes the latest data. Later loads also replace the adapter instead of updating the
         // old one.
         if (deviceAdapter == null) {
            devices = info.body;
            deviceList.setAdapter(deviceAdapter = new DeviceListAdapter(this, devices));
         } else {
            this.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  devices = info.body;
                  deviceList.setAdapter(deviceAdapter = new DeviceListAdapter(DataControlActivity.this, devices));
                  deviceList.requestLayout();
                  deviceAdapter.notifyDataSetChanged();
               }
            });

         }
      }
      else {
         setEmptyState(View.VISIBLE);
      }
   }

   /**
    * 获取用户信息
    */
   private void loadUserInfo() {
      Map<String, Object> params = new HashMap<>();
      // Uses the same viewed-id rule as `loadDevices`, but sends the id as a string parameter.
      params.put("uid", TextUtils.isEmpty(userId) ? uid + "" : userId);
      LogUtil.logError("用户没有加入小组的接口", "http://api.health.example/json/userTjCode.htm");
      HttpRequest.postWithParams(this, "http://api.health.example/json/userTjCode.htm", params, new HttpRequest.HttpCallback() {
         @Override
         public void onSuccess(String result) {
            LogUtil.logError("用户没有加入小组的用户info", result);
            NoGroupUserInfo info = JsonUtils.fromJson(result, NoGroupUserInfo.class);
            // A failure here only logs or toasts. The header keeps its layout defaults and the
            // empty layout is not touched.
            if (info == null) {
               LogUtil.logError("用户没有加入小组的用户info", "JSON解析失败");
            } else if (info.body != null && info.status.equals("1")) {
               showUserInfo(info);
            } else {
               ToastUtils.showShortToast(DataControlActivity.this, info.msg);
            }
         }

         @Override
         public void onFailure(Exception e, String errorMsg) {
            LogUtil.logError("用户没有加入小组的用户error", "" + e.getMessage());
            ToastUtils.showShortToast(DataControlActivity.this, errorMsg);
         }
      });
   }

   /**
    * 显示用户信息
    *
    * @param info 用户信息实体类
    */
   private void showUserInfo(NoGroupUserInfo info) {
      // Only the first body element fills the header, and an empty body leaves it unchanged.
      if (info.body.size() > 0) {
         NoGroupUserInfo.BodyBean userInfo = info.body.get(0);
         ImageLoader.displayAvatarImage(avatarView, userInfo.userImg);
         nameText.setText(userInfo.trueName);
         codeText.setText("体检编号：" + userInfo.tjCode);
      }
   }

   protected void setListeners() {
      deviceList.setOnItemClickListener(this);
      deviceList.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {

         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean enable = false;
            // Pull-to-refresh is enabled only when the first row is at the very top of the list,
            // so scrolling up mid-list does not trigger a reload.
            if (deviceList != null && deviceList.getChildCount() > 0) {
               // check if the first item of the list is visible
               boolean firstItemVisible = deviceList.getFirstVisiblePosition() == 0;
               // check if the top of the first item is visible
               boolean topOfFirstItemVisible = deviceList.getChildAt(0).getTop() == 0;
               // enabling or disabling the refresh layout
               enable = firstItemVisible && topOfFirstItemVisible;
            }
            swipeRefresh.setEnabled(enable);
         }
      });
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      // Opens the manual data entry screen without asking for a result, so returning from it does
      // not reload the devices.
      findViewById(R.id.tv_overall_right).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(new Intent(DataControlActivity.this, InputDataActivity2.class));
         }
      });
   }

   /**
    * Puts three string extras on the intent and starts `cls` for a result with `requestCode`, so
    * an "add" result reaches `onActivityResult`.
    */
   private void openPage(Class cls, String parameter1, String value1, String parameter2, String value2, String parameter3, String value3) {
      Intent intent = new Intent(DataControlActivity.this, cls);
      intent.putExtra(parameter1, value1);
      intent.putExtra(parameter2, value2);
      intent.putExtra(parameter3, value3);
      startActivityForResult(intent, requestCode);
   }

   @Override
   public void onRefresh() {
      // Reloads the devices half a second after the pull. The profile header is not refreshed.
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            loadDevices();
         }
      }, 500);
   }

   private static final int requestCode = 1;

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only an OK result carrying "add" set to true reloads the device list.
      if (requestCode == DataControlActivity.requestCode && resultCode == RESULT_OK && data != null) {
         boolean isAdded = data.getBooleanExtra("add", false);
         LogUtil.logError("添加状态", isAdded + "");
         if (isAdded) {
            loadDevices();
         }
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Clicks are ignored while a refresh is running, since `devices` may be replaced when its
      // reply arrives.
      if (devices != null && devices.size() > 0 && position < devices.size() && !swipeRefresh.isRefreshing()) {
         DeviceInfo.BodyBean device = devices.get(position);
         String viewedId = TextUtils.isEmpty(userId) ? uid + "" : userId;
         // The route is chosen by the first keyword found in the device name. For example, a name
         // containing both the blood-sugar and the blood-pressure keyword goes to the blood-sugar
         // page. Both the physique-analysis and the national ten-item entries use "physical", and
         // only the "type" value tells them apart.
         if (device.name.contains("血糖")) {
            openPage(CommonH5Activity.class, "from", "blood_sugar", "type", "3", "uid", viewedId);//血糖
         } else if (device.name.contains("血压")) {
            openPage(CommonH5Activity.class, "from", "blood_pressure", "type", "4", "uid", viewedId);//血压
         } else if (device.name.contains("运动手环")) {
            String model = Build.MODEL;
            LogUtil.logError("获取到的手机型号是===", model);
            int phoneVer = Build.VERSION.SDK_INT;
            LogUtil.logError("手机版本号", phoneVer + "");

            // Requires API 18 or higher, the first level with Bluetooth LE support. Model names
            // containing "PE" or "H60" are refused as well; for example, "H60-L01" gets the
            // not-supported toast.
            if (!model.contains("PE") && !model.contains("H60") && phoneVer >= 18) {
               if (bleServiceManager != null) {
                  // The shared `BleServiceManager` is released before the exercise screen starts.
                  // This screen is started without a result, unlike the H5 pages.
                  bleServiceManager.release();
               }
               startActivity(new Intent(this, ExerciseActivity.class));
            } else {
               ToastUtils.showShortToast(this, "手机不支持蓝牙4.0!");
            }
         } else if (device.name.contains("体质分析")) {
            openPage(CommonH5Activity.class, "from", "physical", "type", "2", "uid", viewedId);//体质分析
         } else if (device.name.contains("国民十项")) {
            openPage(CommonH5Activity.class, "from", "physical", "type", "1", "uid", viewedId);//国民十项
         }
      }
   }
}
