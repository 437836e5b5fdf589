/*
 * Scans for BLE devices whose name contains "DongKang", lists them, and connects to the one the
 * user taps through BleServiceManager. initData starts a scan that stops itself after scanPeriod,
 * binds the BLE service if needed and registers gattReceiver. A tap stops the scan and calls
 * connectDevice. A disconnect broadcast retries the selected device, and a services-discovered
 * broadcast posts message 2 to handler, which sends the "01" command, saves the device, returns
 * bind=true to the caller and finishes.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.BluetoothDeviceAdapter;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.app.utils.LoadingWordDialog;
import com.app.utils.LogUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import sleep.BleServiceManager;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchDeviceActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView listDevice;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    private boolean unbindFlag;
    /**
     * Only what == 2 is acted on; gattReceiver posts it 700 ms after services discovery.
     * "deviceName" and "deviceAddress" are saved only if a device was tapped.
     */
    private Handler handler = new Handler() {         //连接设备
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2){
                bleManager.sendCommand("01");
                loadingDialog.dismiss();
                ToastUtils.showShortToast(SearchDeviceActivity.this, "连接成功!");
                if (selectedDevice != null) {
                    SpUtils.saveString("deviceName",selectedDevice.getName(),SearchDeviceActivity.this);
                    SpUtils.saveString("deviceAddress",selectedDevice.getAddress(),SearchDeviceActivity.this);
                }
                Intent intent = new Intent();
                intent.putExtra("bind", true);
                // Result code 0 with the bind extra set to true is what the starting screen
                // receives after a successful connection.
                setResult(0, intent);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Scan length in milliseconds: 10000 means a scan started by scanDevices(true) is stopped 10
     * seconds later by the delayed runnable.
     */
    private long scanPeriod = 10000;
    /**
     * Backing list handed to BluetoothDeviceAdapter's constructor; item clicks read the tapped
     * device from it by row index.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private BluetoothDeviceAdapter adapter;
    private LoadingWordDialog loadingDialog;
    private BleServiceManager bleManager;
    private BluetoothLeService bleService;
    private boolean bleConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initViews();
        initData();
        setListeners();
    }

    private void initData() {
        loadingDialog = new LoadingWordDialog(this);
        loadingDialog.setCancelable(false);
        bluetoothManager = (BluetoothManager) getSystemService(this.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // The scan starts before the BLE manager is set up, since it only needs bluetoothAdapter,
        // which is assigned just above.
        scanDevices(true);
        bleManager = BleServiceManager.getInstance();
        bleManager.setContext(this);
        bleService = bleManager.getService();
        // bind is attempted only when no service is available yet; its result is kept in
        // bleConnected, and the service is fetched again afterwards.
        if(bleService == null){
            bleConnected = bleManager.bind();
            bleService = bleManager.getService();
        }
        LogUtils.logError("bluetoothLeService4 ===",""+bleService);
        registerReceiver(gattReceiver, createGattFilter());
        adapter = new BluetoothDeviceAdapter(this, devices);
        listDevice.setAdapter(adapter);
        Intent intent = getIntent();
        // unbindFlag stays false when the extra is absent.
        if(intent != null){
             unbindFlag = intent.getBooleanExtra("unbind", false);
        }
    }

    private void scanDevices(final boolean enable) {
        if (enable) {
            // The timed stop is queued on handler before scanning starts, so every enabled scan
            // ends after scanPeriod even if no device is tapped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, scanPeriod);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);

        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int i, byte[] bytes) {
            // LE scan results can arrive off the main thread, so the adapter is updated on the UI
            // thread. The isEmpty check drops unnamed devices before contains is called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        final String name = device.getName();
                        if (!TextUtils.isEmpty(name) && name.contains("DongKang")) {
                            adapter.addDevice(device);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    };
    private static IntentFilter createGattFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("dongkang.ACTION_GATT_CONNECTED");
        filter.addAction("dongkang.ACTION_GATT_DISCONNECTED");
        filter.addAction("dongkang.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("dongkang.ACTION_DATA_AVAILABLE");
        return filter;
    }

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTED and DATA_AVAILABLE are registered but take no action here.
            switch (intent.getAction()) {
                case "dongkang.ACTION_GATT_CONNECTED":
                    break;
                case "dongkang.ACTION_GATT_DISCONNECTED":
                    // A disconnect while a device is chosen triggers another connection attempt to
                    // that same device.
                    if (selectedDevice != null) {
                        connectDevice(selectedDevice);
                    }
                    break;
                case "dongkang.ACTION_GATT_SERVICES_DISCOVERED":
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    // The 700 ms delay separates service discovery from the first command, which
                    // is sent in handler.
                    handler.sendMessageDelayed(msg, 700);
                    break;
            }

        }
    };
    private void setListeners() {
        ivBack.setOnClickListener(this);
        listDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Scanning is stopped before connecting. selectedDevice is kept so the disconnect
                // broadcast can reconnect to it and the handler can save it.
                selectedDevice = devices.get(i);
                LogUtils.logError("device name === ", selectedDevice.getName()+" ?=  device address=== "+selectedDevice.getAddress());
                loadingDialog.show();
                bluetoothAdapter.stopLeScan(leScanCallback);
                scanning = false;
                connectDevice(selectedDevice);
            }
        });

    }
    private BluetoothDevice selectedDevice;
    private void connectDevice(final BluetoothDevice device) {
        loadingDialog.showWord("正在连接手环...");
        // Nothing is sent when the manager or device is null, though the loading text has already
        // been updated.
        if (bleManager != null && device != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bleManager.sendRaw(device.getAddress());
                }
            });


        }
    }

    private void initViews() {
         ivBack = (ImageView)findViewById( R.id.im_fanhui);
         tvTitle = (TextView)findViewById( R.id.tv_Overall_title);
         listDevice = (ListView)findViewById( R.id.list_device);
         tvTitle.setText("查找手环");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_fanhui:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // gattReceiver was registered in initData, so it is unregistered here before the activity
        // goes away.
        if (gattReceiver != null) {
            unregisterReceiver(gattReceiver);
        }
        super.onDestroy();
    }
}
