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
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void run() {
        lastTimeIsEnabled = btAdapter.isEnabled();
        if (lastTimeIsEnabled) {
            classToListen.onBluetoothEnable();
        } else {
            classToListen.onBluetoothDisable();
        }
        Log.d("BluetoothWarning", "START");
        // This loop never exits, so the thread polls for the life of the process.
        while (true) {
            // Read once a pass, so that both tests below see the same state.
            boolean isEnabled = btAdapter.isEnabled();
            if (isEnabled && lastTimeIsEnabled != isEnabled) {
                lastTimeIsEnabled = true;
                classToListen.onBluetoothEnable();
            } else if (!isEnabled && lastTimeIsEnabled != isEnabled) {
                lastTimeIsEnabled = false;
                classToListen.onBluetoothDisable();
            }

        }
    }


    /**
     * Only one listener is kept. A new call replaces the previous one. The first call starts the
     * polling thread, so run() never finds the listener missing.
     */
    public void registerBluetoothStatusListener(Warnable object) {
        classToListen = object;
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }


    @Override
    public void onBluetoothDisable() {
    }

    @Override
    public void onBluetoothEnable() {

    }
}
