/*
 * Waits in its own thread for one incoming RFCOMM connection under a fixed service record. The
 * constructor opens the server socket and starts the thread itself, so creating an instance is
 * enough to begin listening. run() blocks in accept(), keeps the accepted socket and then closes
 * the server socket, so the next accept() fails and ends the loop. cancel() closes both sockets
 * from another thread.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Ein Socket wird erzeugt
 * Es wird gewartet bis ein Client sich verbindet
 * Wenn Socket gefunden wurde ist geschafft
 */
public class AcceptThread extends Thread {

    private final BluetoothServerSocket mmServerSocket;
    private BluetoothAdapter btAdapter;
    /**
     * volatile so that cancel(), running on another thread, sees the socket that run() accepted.
     */
    private volatile BluetoothSocket btSocketAccept;
    private final UUID my_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public AcceptThread() {
        BluetoothServerSocket btServerSocket = null;
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            btServerSocket = btAdapter.listenUsingRfcommWithServiceRecord("Bluetoothapp", my_UUID);
        } catch (IOException io) {

        }
        // Stays null if listening could not start, and run() then returns at once.
        mmServerSocket = btServerSocket;
        start();
    }

    public void run() {

        if (mmServerSocket == null) {
            return;
        }
        while (true) {
            try {
                btSocketAccept = mmServerSocket.accept();
            } catch (IOException io) {
                break;
            }

            if (btSocketAccept != null) {
                try {
                    mmServerSocket.close();
                } catch (IOException io) {

                }
            }

        }
    }

    /**
     * Closing the socket unblocks a waiting accept() and ends run(). An accepted connection is
     * closed too.
     */
    public void cancel() {
        try {
            if (mmServerSocket != null) {
                mmServerSocket.close();
            }
            if (btSocketAccept != null) {
                btSocketAccept.close();
            }
        } catch (IOException io) {

        }
    }
}
