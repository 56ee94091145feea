package com.aldarex.peter.bluetoothapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.aldarex.peter.bluetoothapp.Activitys.Connect;
import com.aldarex.peter.bluetoothapp.Activitys.Info;
import com.aldarex.peter.bluetoothapp.Activitys.ListFileActivity;
import com.aldarex.peter.bluetoothapp.Activitys.SendChooser;
import com.aldarex.peter.bluetoothapp.utilities.Settings;

import java.util.ArrayList;

/**
 * Main screen. Connect and Send stay enabled only while the adapter is on, both at start and after
 * later state changes.
 */
public class MainActivity extends Activity {

    /**
     * Only ACTION_STATE_CHANGED is registered for this receiver, so only that branch runs. It
     * re-reads the adapter instead of trusting the intent.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (btAd.isEnabled()) {
                    toggleBt.setChecked(true);
                    send.setEnabled(true);
                    connect.setEnabled(true);
                } else {
                    toggleBt.setChecked(false);
                    send.setEnabled(false);
                    connect.setEnabled(false);
                }
            }
        }
    };
    /**
     * Static so that every Setting setter can commit through it. preInitSettings must assign it
     * before any setter runs, or edit() is called on null.
     */
    public static SharedPreferences sharedPref;
    private BluetoothAdapter btAd;
    private boolean supportsBluetooth = true;
    private ToggleButton toggleBt;

    private Button connect;
    private Button send;
    ListView main_list;
    private ArrayList<String> pairedDevices;
    ArrayList<BluetoothDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        btAd = BluetoothAdapter.getDefaultAdapter();
        // Every later step dereferences btAd, so without an adapter the activity finishes and the
        // process exits right away.
        if (btAd == null) { //Gerät unterstuetzt kein Bluetooth
            Toast.makeText(this, "Ihr Gerät unterstützt kein Bluetooth!", Toast.LENGTH_LONG).show();
            supportsBluetooth = false;
            finish();
            System.exit(1);
        }
        // This must run before the turnOnBluetoothOnStart check below, because that check reads
        // the values loaded here.
        preInitSettings();
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);

        // A screen recreated after a configuration change (savedInstanceState set) is no new start.
        if (savedInstanceState == null && Settings.turnOnBluetoothOnStart.getBoolean()) {
            // The extra int chooses how to switch on: NO_PROMPT enables the adapter directly,
            // PROMPT asks the user through the system dialog. preInitSettings defaults it to
            // NO_PROMPT.
            if (Settings.turnOnBluetoothOnStart.getInt() == Settings.TURN_ON_BLUETOOTH_ON_START_NO_PROMPT) {
                btAd.enable();
            }
            if (Settings.turnOnBluetoothOnStart.getInt() == Settings.TURN_ON_BLUETOOTH_ON_START_PROMPT) {
                Intent bluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(bluetoothOn, 22);
            }
        }
        toggleBt = (ToggleButton) findViewById(R.id.toggleButton);
        connect = (Button) findViewById(R.id.connect);
        send = (Button) findViewById(R.id.send);
        // This sets only the initial state. Later changes reach the buttons through mReceiver.
        if (btAd.isEnabled()) {
            toggleBt.setChecked(true);
        } else {
            Toast.makeText(this, getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG).show();
            connect.setEnabled(false);
            send.setEnabled(false);
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // This is paired with unregisterReceiver in onDestroy. Both must stay in the same
        // lifecycle pair.
        registerReceiver(mReceiver, filter);
    }

    /**
     * schaltet Bluetooth An
     * es wird geprueft ob blutooth schon eingeschaltet ist
     * wenn nicht wirt es eingeschaltet
     *
     * @param v
     */
    public void turnOnBluetooth(View v) {
        if (!btAd.isEnabled()) {
            btAd.enable(); //diese Zeile braucht die BLUETOOTH_ADMIN Permission
        }
    }

    /**
     * Ereigniss-Handler des ToggleButtons
     * Je nach Status wird turnOnBluetooth oder turnOffBluetooth gestartet
     *
     * @param view
     */
    public void onToggleClicked(View view) {
        // This is false only when there is no adapter, and then onCreate has already finished the
        // activity.
        if (supportsBluetooth) {
            boolean on = ((ToggleButton) view).isChecked();
            if (on) {
                turnOnBluetooth(view);
            } else {
                turnOffBluetooth(view);
            }
        }
    }

    /**
     * onClick Listener wird vom Connect Button erzeugt
     * Wenn Bluetooth unterstuetzt wird, wird die Connect Activity gestartet
     *
     * @param connect
     */
    public void startConnectAcitivity(View connect) {
        if (supportsBluetooth) {
            Intent startConnect = new Intent(this, Connect.class);
            startActivity(startConnect);
        }
    }

    public void startSendChooserActivity(View v) {
        Intent startSend = new Intent(this, SendChooser.class);
        startActivity(startSend);
    }

    public void startSettingsActivity(View v) {
        Intent startSettingsActitvity = new Intent(this, Settings.class);
        startActivity(startSettingsActitvity);
    }

    public void startInfoActivity(View v) {
        Intent startInfoAcitivty = new Intent(this, Info.class);
        startActivity(startInfoAcitivty);
    }

    public void startListFileActivity(View v) {
        Intent startListFileActivity = new Intent(this, ListFileActivity.class);
        startActivity(startListFileActivity);
    }

    /**
     * schaltet Bluetooth aus
     *
     * @param v
     */
    public void turnOffBluetooth(View v) {
        btAd.disable();
    }

    /**
     * macht Bluetooth für andere Geräte SIchtbar
     *
     * @param v
     */
    public void visible(View v) {
        Intent getVisible = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        startActivityForResult(getVisible, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent startInfoAcitivty = new Intent(this, Info.class);
                this.startActivity(startInfoAcitivty);
                return true;
            // This item quits the app. The adapter is switched off here, not left to onDestroy,
            // because System.exit ends the process right after finish().
            case R.id.bluetooth_status:
                if (Settings.turnOffBluetoothOnClose.getBoolean()) {
                    btAd.disable(); //btoothaus
                }
                finish();

                System.exit(1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * method wird beim start ausgelesen
     */
    public void preInitSettings() {
        // Each value is read with its default and passed to a setter, which commits it straight
        // back.
        sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        Settings.deviceName.setString(btAd.getName());
        // The default discoverable time is 120 seconds.
        Settings.timeDiscoverable.setInt(sharedPref.getInt("Time Discoverable", 120));
        Settings.timeDiscoverableInfinite.setBoolean(sharedPref.getBoolean("Infinite Discoverable", false));
        Settings.turnOnBluetoothOnStart.setBoolean(sharedPref.getBoolean("Turn on Bluetooth on start", false));
        // setExtraInt stores under name + "_EXTRA_INT", so this key must keep that suffix. It also
        // overwrites the int that getInt() returns in onCreate.
        Settings.turnOnBluetoothOnStart.setExtraInt(sharedPref.getInt("Turn on Bluetooth on start_EXTRA_INT",
                Settings.TURN_ON_BLUETOOTH_ON_START_NO_PROMPT));
        Settings.turnOffBluetoothOnClose.setBoolean(sharedPref.getBoolean("Turn off Bluetooth on close", false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the setting on, leaving this screen switches the adapter off, but not when it is only
        // recreated after a configuration change such as a rotation.
        if (Settings.turnOffBluetoothOnClose.getBoolean() && !isChangingConfigurations()) {
            btAd.disable(); //btoothaus
        }
        unregisterReceiver(mReceiver);
    }
	
}
