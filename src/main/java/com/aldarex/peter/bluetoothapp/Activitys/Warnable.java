/*
 * Callbacks for the Bluetooth adapter being switched on or off.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

public interface Warnable {
    public void onBluetoothEnable();
    public void onBluetoothDisable();
}
