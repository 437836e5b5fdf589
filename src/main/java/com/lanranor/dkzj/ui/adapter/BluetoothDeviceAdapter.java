/*
 * Shows Bluetooth devices in list rows, each with its name and address, and lets callers add
 * devices without duplicates or empty the list.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;

import java.util.List;

public class BluetoothDeviceAdapter extends ListBaseAdapter<BluetoothDevice> {
    /**
     * This is the same List object given to the superclass, so addDevice and clear change the data
     * the base adapter was built with.
     */
    private List<BluetoothDevice> devices;

    public BluetoothDeviceAdapter(Activity activity, List<BluetoothDevice> list) {
        super(activity, list);
        devices = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.list_device_item, i);
        BluetoothDevice device = devices.get(i);
        holder.setText(R.id.tv_device_name, "" + device.getName());
        holder.setText(R.id.tv_device_address, "" + device.getAddress());
        return holder.getConvertView();
    }

    public void addDevice(BluetoothDevice device) {
        // contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
        // device reported twice by a scan is kept only once.
        if (!devices.contains(device)){
            devices.add(device);
        }
    }

    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    public void clear() {
        devices.clear();
    }
}
