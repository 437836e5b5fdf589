package com.lanranor.dkzj.ui.bledata.ui;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.receiver.BroadcastReceiverMgr;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

import band.SportBand;

/**
 * The band pages through BluetoothLeService and the band stand-in: steps and sleep the band was
 * told show on the pages, the days before go to the server (checkhardWare/savehardWareV2), a band
 * found by the scan is bound, and a ringing phone makes the bound band buzz.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    private static final long USER = 1001;
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private HealthDataServer server;
    private SportBand band;
    private Application app;
    private ActivityController<ExerciseActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new HealthDataServer(USER);
        SportBand.clear();
        band = SportBand.place(ADDRESS, "DongKang-B1");
        shadowOf(adapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // the band pages' helpers are process-wide: the pages drop them when they close
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SpUtils.remove("deviceAddress", app);
        SportBand.clear();
        server.stop();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static Calendar today(int hour, int minute, int daysBack) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -daysBack);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBandsStepsAndSleepAndUploadsTheDaysBefore() throws Exception {
        SpUtils.saveString("deviceAddress", ADDRESS, app);
        band.walk(today(0, 20, 0), 1500, 60.5, 1200);
        for (int minute = 0; minute < 120; minute += 15) {
            band.sleep(at(1, minute), 10, 20, 80, 90, 30, 40, 100, 5);
        }
        band.walk(today(10, 0, 1), 3000, 100, 2400);

        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        final ExerciseActivity activity = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1500".equals(text(activity, R.id.tv_step_num)) && text(activity, R.id.tv_sleep_time).length() > 0;
            }
        });
        assertEquals("1.2公里", text(activity, R.id.tv_distance));
        assertEquals("60.5千卡", text(activity, R.id.tv_calorie));
        assertEquals("睡眠02小时00分钟", text(activity, R.id.tv_sleep_time));
        // five of each slot's eight readings are deep sleep, 2 minutes each
        assertEquals("01小时20分钟", text(activity, R.id.tv_deep_time));
        assertEquals("40分钟", text(activity, R.id.tv_time));

        // nothing was uploaded yet: the band's 29 days before today are offered for upload
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.values(USER, "buNum").isEmpty();
            }
        });
        assertEquals(Arrays.asList("3000"), server.values(USER, "buNum"));
        assertEquals(96, server.server.store().findAll("bandPackets", "uid", USER).size());
    }

    private static Calendar at(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour + minute / 60);
        at.set(Calendar.MINUTE, minute % 60);
        return at;
    }

    @Test
    public void bindsTheBandTheScanFindsAndForwardsACall() throws Exception {
        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        final ExerciseActivity activity = controller.get();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        final SearchDeviceActivity searching = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup().get();

        BluetoothDevice found = adapter().getRemoteDevice(ADDRESS);
        shadowOf(found).setName(band.name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
            callback.onLeScan(found, -40, new byte[0]);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView devices = searching.findViewById(R.id.list_device);
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searching.isFinishing();
            }
        });
        assertTrue(band.isConnected());
        assertEquals(ADDRESS, SpUtils.getString("deviceAddress", "", app));
        shadowOf(activity).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        assertEquals("解绑", text(activity, R.id.tv_overall_right));

        SpUtils.saveBoolean("call_status", true, app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        new BroadcastReceiverMgr().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(0), band.reminders());
    }

    @Test
    public void aRotatedScreenKeepsOneSetOfPages() throws Exception {
        SpUtils.saveString("deviceAddress", ADDRESS, app);
        controller = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        controller.recreate();
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
