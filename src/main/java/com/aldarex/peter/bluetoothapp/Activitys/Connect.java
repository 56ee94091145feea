/*
 * Screen that scans for nearby Bluetooth devices, lists them together with bonded ones, and lets
 * the user switch discoverability on and off. onCreate wires the views, starts an AcceptThread and
 * registers mReceiver, whose broadcasts drive the scan indicator, add found devices and keep the
 * switch in step with the scan mode. scan() clears the shared device list, restarts discovery and
 * seeds the list with bonded devices, while discoveredList() rebuilds the list adapter each time
 * the list changes. Turning the switch on asks the system for discoverability and onActivityResult
 * runs a countdown. Turning it off restarts the adapter through restartBluetooth and the receiver.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.R;
import com.aldarex.peter.bluetoothapp.utilities.ArrayAdapterConnect;
import com.aldarex.peter.bluetoothapp.utilities.Settings;

import java.util.ArrayList;
import java.util.Set;

public class Connect extends Activity implements Runnable {

    Handler handler;
    Thread thread;

    /**
     * Display names, filled in pairs with availableBluetoothDevices so both lists keep the same
     * order.
     */
    ArrayList<String> availableConnection = new ArrayList<String>();
    ArrayList<String> connectedDevices = new ArrayList<String>();
    ArrayAdapter<String> adapterAvailable;
    ArrayAdapter<String> adapterConnected;
    private boolean discoverable;
    private static final int REQUEST_BLUETOOTH = 1;
    private BluetoothAdapter bluetooth;
    private static final int DISCOVER_DURATION = 300;
    public static final String NAME = "Bluetooth App";
    private static ListView availableList;
    /**
     * Static, so every instance of this screen shares one device list, and list positions index
     * straight into it.
     */
    private static ArrayList<BluetoothDevice> availableBluetoothDevices = new ArrayList<BluetoothDevice>();
    private Set<BluetoothDevice> pairedDevices;
    private TextView scannWatcher;
    private TextView deviceName;
    private TextView deviceAddress;
    private Switch toggleDiscoverable;
    private TextView timeLeft;
    private Button scanButton;
    private ProgressBar pgBar;
    ArrayList<BluetoothDevice> devices;
    ArrayAdapterConnect btDevList;
    private boolean firstToggle = true;
    CountDownTimer ctTimer;
    /**
     * Request code of the discoverability request, checked again in onActivityResult.
     */
    final private int DISCOVERABLE = 100;
    private AcceptThread acceptThread;
    /**
     * Set when the switch is turned off, then cleared by mReceiver when it re-enables the adapter
     * after the off state arrives.
     */
    private boolean restartBluetooth;


    final private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only ACTION_SCAN_MODE_CHANGED reaches the mode tests below, since every other
            // registered action has its own branch first.
            final int mode = intent.getIntExtra(bluetooth.EXTRA_SCAN_MODE, 0);
            if (bluetooth.ACTION_DISCOVERY_STARTED.equals(action)) {
                scannWatcher.setVisibility(View.VISIBLE);
                pgBar.setVisibility(View.VISIBLE);
                scanButton.setText(R.string.stop);
            } else if (bluetooth.ACTION_DISCOVERY_FINISHED.equals(action)) {

                scannWatcher.setVisibility(View.INVISIBLE);
                pgBar.setVisibility(View.GONE);
                scanButton.setText(R.string.scanning);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here because scan() has already listed them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    availableConnection.add(device.getName());
                    availableBluetoothDevices.add(device);
                }
                // The adapter is rebuilt after each found device, so the device shows up in the
                // list at once.
                discoveredList();
            } else if (bluetooth.ACTION_STATE_CHANGED.equals(action)) {
                // The adapter is switched on again only once it is fully off.
                if (restartBluetooth && intent.getIntExtra(bluetooth.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF) {
                    restartBluetooth = false;
                    bluetooth.enable();
                }
            } else if (mode == BluetoothAdapter.SCAN_MODE_NONE) {
                // Both NONE and CONNECTABLE mean other devices cannot find this one, so the switch
                // shows off.
                toggleDiscoverable.setChecked(false);
            } else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
                toggleDiscoverable.setChecked(false);
            } else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                toggleDiscoverable.setChecked(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Listening for incoming connections begins as soon as the screen is created, and
        // onDestroy cancels it.
        acceptThread = new AcceptThread();

        availableList = (ListView) findViewById(R.id.listViewAvailable);
        deviceName = (TextView) findViewById(R.id.deviceName);
        deviceAddress = (TextView) findViewById(R.id.deviceAddress);
        toggleDiscoverable = (Switch) findViewById(R.id.discoverable);
        scannWatcher = (TextView) findViewById(R.id.scannWatcher);
        pgBar = (ProgressBar) findViewById(R.id.progressBar);
        scanButton = (Button) findViewById(R.id.scan);
        timeLeft = (TextView) findViewById(R.id.visibleForOthers);

        if (discoverable) {
            toggleDiscoverable.setChecked(true);
        } else {
            toggleDiscoverable.setChecked(false);
        }
        toggleDiscoverable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent discoveryIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    if (Settings.timeDiscoverableInfinite.getBoolean()) {
                        // A duration of 0 asks for discoverability with no time limit.
                        discoveryIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                        timeLeft.setText("Infinite");
                    } else {
                        // Otherwise the stored seconds, for example 120, are requested, and the
                        // system returns the granted value as resultCode.
                        discoveryIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, Settings.timeDiscoverable.getInt());
                    }
                    Connect.this.startActivityForResult(discoveryIntent, DISCOVERABLE);
                    // Set as soon as the request is sent, before the user has answered it.
                    discoverable = true;
                } else {
                    try {
                        // ctTimer is null until a countdown has been started, and the catch covers
                        // that case as well.
                        ctTimer.cancel();
                    } catch (Exception ex) {
                    }
                    // Switching the adapter off and on again ends discoverable mode. disable() is
                    // asynchronous, so mReceiver calls enable() when the adapter reports it is off.
                    restartBluetooth = true;
                    bluetooth.disable();
                    discoverable = false;
                    timeLeft.setText(R.string.invisible_for_others);
                }

            }
        });

        deviceName.setText(bluetooth.getName());
        deviceAddress.setText(bluetooth.getAddress());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once here and unregistered in onDestroy, so each broadcast arrives once.
        registerReceiver(mReceiver, filter);
        // Fills the list and starts discovery right away; onResume repeats this each time the
        // screen returns.
        scan(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The discoverable request returns RESULT_CANCELED when refused and the granted seconds
        // otherwise, so any other value means it was accepted.
        if (requestCode == DISCOVERABLE && resultCode != RESULT_CANCELED) {
            // Infinite discoverability has no countdown, and the label keeps "Infinite".
            if (Settings.timeDiscoverableInfinite.getBoolean()) {
                return;
            }

            // For example, 120 granted seconds give 120000 ms, and the label counts down once per
            // second.
            ctTimer = new CountDownTimer((resultCode * 1000), 1000) {
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, so 45999 ms remaining shows as 45.
                    timeLeft.setText(getString(R.string.time_left) + " " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    timeLeft.setText(getString(R.string.invisible_for_others));
                    // Unchecking the switch runs its change listener, which restarts the adapter
                    // to end discoverable mode.
                    toggleDiscoverable.setChecked(false);
                }
            }.start();
        } else {
            // A refused request, or any other request code, leaves the switch unchecked.
            toggleDiscoverable.setChecked(false);
        }
    }

    public void scan(View v) {

        // Both lists are cleared together, so names and devices stay aligned by index.
        availableBluetoothDevices.clear();
        availableConnection.clear();
        discoverBluetoothDevices();
        // Bonded devices are listed at once, with a suffix, without waiting for discovery results.
        pairedDevices = bluetooth.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices) {
            availableConnection.add(bt.getName() + "    -Gekoppelt");
            availableBluetoothDevices.add(bt);
        }

        discoveredList();

    }

    public void stopScan() {
        // After discovery is cancelled the adapter sends ACTION_DISCOVERY_FINISHED, and mReceiver
        // then resets the scan button and hides the progress bar.
        bluetooth.cancelDiscovery();
        discoveredList();
    }

    /**
     * cancelDiscovery before startDiscovery restarts a scan that is already running.
     */
    private void discoverBluetoothDevices() {
        bluetooth.cancelDiscovery();
        bluetooth.startDiscovery();
    }

    private void discoveredList() {
        adapterAvailable = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, availableConnection);
        // A new adapter is built on each call over the same shared device list.
        btDevList = new ArrayAdapterConnect(this, availableBluetoothDevices);
        availableList = (ListView) findViewById(R.id.listViewAvailable);
        availableList.setAdapter(btDevList);
        availableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Connect.this, Device.class);
                // position indexes availableBluetoothDevices directly because the list adapter is
                // built over that same list, and the device goes to Device as a parcelable extra.
                intent.putExtra("device", availableBluetoothDevices.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate, and cancel() also closes any connection
        // AcceptThread has accepted.
        unregisterReceiver(mReceiver);
        acceptThread.cancel();
    }

    public void onResume() {
        super.onResume();
        scan(null);
    }

    public void toggleScanButton(View v) {
        // The button decides from the adapter's live discovery state, not from a stored flag.
        if (bluetooth.isDiscovering()) {
            stopScan();
        } else {
            scan(null);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_connect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onBluetoothEnable() {

    }

    public void onBluetoothDisable() {

    }


    public void run() {
        while (true) {
            // Each pass sends one message whose bundle holds the current isDiscovering value under
            // the key "discovering".
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            if (bluetooth.isDiscovering()) {
                bundle.putBoolean("discovering", true);
            } else {
                bundle.putBoolean("discovering", false);
            }
            msg.setData(bundle);

            handler.sendMessage(msg);
        }
    }
}
