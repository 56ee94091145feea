package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.R;

/**
 * Shows the name and address of the device that Connect hands over under the extra "device".
 */
public class Device extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        BluetoothDevice device = getIntent().getParcelableExtra("device");
        ((TextView) findViewById(R.id.name)).setText(device.getName());
        ((TextView) findViewById(R.id.address)).setText(device.getAddress());
    }
}
