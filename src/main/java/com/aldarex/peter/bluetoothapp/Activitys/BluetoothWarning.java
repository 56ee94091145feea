package com.aldarex.peter.bluetoothapp.Activitys;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

/**
 * Polls the adapter state on its own thread and reports changes to one registered Warnable.
 */
public class BluetoothWarning implements Runnable, Warnable {

    Thread thread;
    BluetoothAdapter btAdapter;
    private boolean lastTimeIsEnabled;
    Warnable classToListen;

    public BluetoothWarning() {
        thread = new Thread(this, "Warning Thread");
        thread.start();
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void run() {
        lastTimeIsEnabled = btAdapter.isEnabled();
        if (btAdapter.isEnabled()) {
            classToListen.onBluetoothEnable();
        } else {
            classToListen.onBluetoothDisable();
        }
        Log.d("BluetoothWarning", "START");
        // This loop never exits, so the thread polls for the life of the process.
        while (true) {
            if (btAdapter.isEnabled() && lastTimeIsEnabled != btAdapter.isEnabled()) {
                classToListen.onBluetoothEnable();
            } else if (!btAdapter.isEnabled() && lastTimeIsEnabled == btAdapter.isEnabled()) {
                classToListen.onBluetoothDisable();
            }

        }
    }


    /**
     * Only one listener is kept. A new call replaces the previous one.
     */
    public void registerBluetoothStatusListener(Warnable object) {
        classToListen = object;
    }


    @Override
    public void onBluetoothDisable() {
    }

    @Override
    public void onBluetoothEnable() {

    }
}
