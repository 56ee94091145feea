/*
 * Adapts a list of BluetoothDevice objects for a ListView. It inflates connect_row only when no
 * recycled row is offered, then fills the name and address views from the device at that position.
 */
package com.aldarex.peter.bluetoothapp.utilities;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

/**
 * One row a device: its name above its address.
 */
public class ArrayAdapterConnect extends ArrayAdapter<BluetoothDevice> {

    public ArrayAdapterConnect(Context context, ArrayList<BluetoothDevice> devices) {
        super(context, R.layout.connect_row, devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both text views are set on every call, so a recycled row never keeps the previous
        // device's name or address.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.connect_row, parent, false);
        BluetoothDevice device = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(device.getName());
        ((TextView) row.findViewById(R.id.address)).setText(device.getAddress());
        return row;
    }
}
