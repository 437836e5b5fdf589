package com.lanranor.dkzj.ui.datahealth.input_data;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import band.SportBand;
import server.LoggedInServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server started in-process for the health-data and band tests, with a user logged in.
 */
public class HealthDataServer extends LoggedInServer {

    /**
     * The uid is the user the server treats as logged in; the tests pass the same uid back to
     * values() to read what was saved.
     */
    public HealthDataServer(long uid) throws Exception {
        super(uid);
    }

    /** The values of the word the user saved, oldest first. */
    public List<String> values(long uid, String word) {
        List<String> values = new ArrayList<>();
        // Rows of other words are skipped. A user who saved none of the word gets an empty list,
        // not null.
        for (Map<String, Object> row : server.store().findAll("bodyMetas", "uid", uid)) {
            if (word.equals(row.get("word"))) {
                values.add(Store.text(row.get("value")));
            }
        }
        return values;
    }

    /** Puts a band in reach at the address and pairs the app with it, as the band pages find it. */
    public static SportBand pairBand(String address) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means the band placed below is the only one the band pages can find.
        SportBand.clear();
        SportBand band = SportBand.place(address, "DongKang-B1");
        // The adapter is switched on so the band pages see Bluetooth as available.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // Binding to BluetoothLeService is answered with the binder of a service set up here
        // in-process, so the band pages get a live service when they bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        // The saved address is how the app knows which band it is paired with.
        SpUtils.saveString("deviceAddress", address, app);
        return band;
    }
}
