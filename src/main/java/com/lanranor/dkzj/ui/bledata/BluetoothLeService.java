/*
 * Bound service that owns one band connection at a time. Clients get the service object directly
 * through LocalBinder, call initialize to get the Bluetooth adapter, then call connect with a band
 * address. SportBand.find and connect then set the band and a locally built service list, and two
 * broadcasts go out. Commands go to the band through writeCharacteristic, and each packet the band
 * sends back arrives through the link callback and leaves as a hex data broadcast. disconnect and
 * close both reset the band and the service list, and onUnbind calls close.
 */
package com.lanranor.dkzj.ui.bledata;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import band.SportBand;

/**
 * Keeps the link to the band. Connection changes and the band's answers go out as broadcasts
 * ("dongkang.ACTION_*"); an answer is in the extra "DATA" as lower-case hex.
 */
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "dongkang.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "dongkang.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "dongkang.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "dongkang.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "DATA";
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000fff7-0000-1000-8000-00805f9b34fb";

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    private SportBand band;
    private String bandAddress;
    private List<BluetoothGattService> gattServices = new ArrayList<>();

    /**
     * Handed to the band on connect and called once per packet; for example, bytes 0x0A and 0xFF
     * go out as "0aff".
     */
    private final SportBand.Link link = new SportBand.Link() {
        @Override
        public void onNotify(byte[] packet) {
            broadcast(ACTION_DATA_AVAILABLE, toHex(packet));
        }
    };

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Called by the system once every client has unbound; close drops the band and forgets its
     * address.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close("unbind");
        return super.onUnbind(intent);
    }

    /**
     * Gets the phone's Bluetooth adapter; false when the phone has none.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Without the Bluetooth system service there is no adapter, and connect then fails because
        // bluetoothAdapter stays null.
        if (manager == null) {
            return false;
        }
        bluetoothAdapter = manager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Connects to the band with this address; false when Bluetooth is off or no such band is in
     * range. Connected and services-discovered are broadcast on success.
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null || !bluetoothAdapter.isEnabled()) {
            LogUtil.logError("BluetoothLeService", "adapter not ready or no address");
            return false;
        }
        // When the same address is still connected, no new link is made and only
        // services-discovered is broadcast again, so clients waiting for it carry on.
        if (band != null && address.equals(bandAddress) && band.isConnected()) {
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
            return true;
        }
        SportBand found = SportBand.find(address);
        // On failure, the band, the address and the services keep their earlier values.
        if (found == null || !found.connect(link)) {
            return false;
        }
        band = found;
        bandAddress = address;
        // The list is built here rather than read from the device, and it is what
        // getSupportedGattServices returns.
        gattServices = discoverServices();
        broadcast(ACTION_GATT_CONNECTED, null);
        broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
        return true;
    }

    /**
     * Drops the link; the reason is only logged.
     */
    public void disconnect(String reason) {
        LogUtil.logError("BluetoothLeService disconnect", reason);
        // With no band, nothing is broadcast; bandAddress is kept, but the next connect to it goes
        // the full way because band is null.
        if (band != null) {
            band.disconnect();
            band = null;
            gattServices = new ArrayList<>();
            broadcast(ACTION_GATT_DISCONNECTED, null);
        }
    }

    /**
     * Drops the link and forgets the band, without a disconnected broadcast.
     */
    public void close(String reason) {
        LogUtil.logError("BluetoothLeService close", reason);
        if (band != null) {
            band.disconnect();
        }
        band = null;
        bandAddress = null;
        gattServices = new ArrayList<>();
    }

    /**
     * The band's services once connected (fff0 with the write characteristic fff6), else empty.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns the stored list itself; disconnect and close replace it rather than clear it, so
        // a list a caller still holds keeps the old service.
        return gattServices;
    }

    /**
     * Writes a command packet to the band; its answers come back as data broadcasts.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Without a link or a characteristic, the write is dropped silently; the characteristic
        // only mirrors the value, and the bytes sent to the band are value.
        if (band == null || characteristic == null) {
            return;
        }
        characteristic.setValue(value);
        band.write(value);
    }

    private List<BluetoothGattService> discoverServices() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        return services;
    }

    private void broadcast(String action, String data) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's package; when data is null, the extra is left
        // out.
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    private static String toHex(byte[] packet) {
        StringBuilder hex = new StringBuilder();
        for (byte b : packet) {
            // Masking turns the signed byte into 0..255, so -1 prints as "ff" rather than a
            // negative number, and %02x pads 5 to "05"; an empty packet gives "".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
