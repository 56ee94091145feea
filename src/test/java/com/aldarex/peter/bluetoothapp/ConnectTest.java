/*
 * Drives the Connect screen under Robolectric with an enabled adapter named "Phone" that is paired
 * with one headset, opening Connect from the main screen's button. The tests cover the device list
 * and scanning, the discoverable switch with its countdown, starting Device from a row, and the
 * AcceptThread listener and its server socket, which are reached by reflection. After each
 * broadcast the main looper is idled so the receivers run before the asserts.
 */
package com.aldarex.peter.bluetoothapp;

import static com.aldarex.peter.bluetoothapp.Screens.idle;
import static com.aldarex.peter.bluetoothapp.Screens.open;
import static com.aldarex.peter.bluetoothapp.Screens.prefs;
import static com.aldarex.peter.bluetoothapp.Screens.startMain;
import static com.aldarex.peter.bluetoothapp.Screens.started;
import static com.aldarex.peter.bluetoothapp.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.Activitys.AcceptThread;
import com.aldarex.peter.bluetoothapp.Activitys.Connect;
import com.aldarex.peter.bluetoothapp.Activitys.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice headset;

    @Before
    public void pairAHeadset() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        adapter.setName("Phone");
        headset = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(headset).setName("Headset");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        // Making the headset the only bonded device gives the list a single row at position 0 in
        // the tests below.
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
    }

    private Connect openConnect() {
        // Connect is built from the intent that MainActivity started when its connect button was
        // clicked.
        return open(startMain(), R.id.connect, Connect.class);
    }

    private static AcceptThread listener(Connect connect) {
        // Reads Connect's private acceptThread field by name, so renaming that field breaks these
        // tests at run time rather than at compile time; serverSocket reads the listener's
        // mmServerSocket the same way.
        return ReflectionHelpers.getField(connect, "acceptThread");
    }

    private static BluetoothServerSocket serverSocket(Connect connect) {
        return ReflectionHelpers.getField(listener(connect), "mmServerSocket");
    }

    /** The broadcast the phone sends once the adapter has finished turning off. */
    private static void adapterTurnedOff(Connect connect) {
        connect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Idling runs the receivers queued on the main looper; without it the asserts would see
        // the state from before the broadcast.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThisDeviceListsPairedAndFoundDevicesAndScansOnRequest() {
        Connect connect = openConnect();
        assertEquals("Phone", text(connect, R.id.deviceName));
        assertEquals("00:11:22:33:44:55", text(connect, R.id.deviceAddress));
        ListView list = connect.findViewById(R.id.listViewAvailable);
        assertEquals(1, list.getAdapter().getCount());

        BluetoothDevice speaker = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(speaker).setName("Speaker");
        // A found device is appended after the paired one at position 1, and its row shows that
        // device's name and address.
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
        idle();
        ListAdapter devices = list.getAdapter();
        assertEquals(2, devices.getCount());
        assertEquals(speaker, devices.getItem(1));
        View row = devices.getView(1, null, list);
        assertEquals("Speaker", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("AA:BB:CC:DD:EE:02", ((TextView) row.findViewById(R.id.address)).getText().toString());

        Button scan = connect.findViewById(R.id.scan);
        // Opening the screen has already started discovery. The button label and progress bar
        // change only once the DISCOVERY_STARTED broadcast arrives.
        assertTrue(adapter.isDiscovering());
        connect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        idle();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.progressBar).getVisibility());
        assertEquals(connect.getString(R.string.stop), scan.getText().toString());
        // While discovery runs, a click cancels it. After DISCOVERY_FINISHED the label returns to
        // the scanning string, and the next click starts discovery again.
        scan.performClick();
        assertFalse(adapter.isDiscovering());
        connect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals(View.GONE, connect.findViewById(R.id.progressBar).getVisibility());
        assertEquals(connect.getString(R.string.scanning), scan.getText().toString());
        scan.performClick();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void acceptedDiscoverabilityAsksForTheSetTimeAndCountsTheGrantedTimeDown() {
        // The stored "Time Discoverable" value of 30 seconds is the duration the request must ask
        // for.
        prefs().edit().putInt("Time Discoverable", 30).commit();
        Connect connect = openConnect();
        Switch discoverable = connect.findViewById(R.id.discoverable);

        discoverable.setChecked(true);
        Intent ask = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
        assertEquals(30, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
        // The result code of a discoverability request is the granted duration in seconds. It is
        // 60 here, unlike the 30 asked for, so the countdown must run on the granted time.
        shadowOf(connect).receiveResult(ask, 60, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(connect, R.id.visibleForOthers).startsWith(connect.getString(R.string.time_left)));
        // After 40 of the 60 granted seconds, the switch is still on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(discoverable.isChecked());

        // At 65 seconds, past the granted 60, the countdown has ended, which unchecks the switch
        // and shows the invisible text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(discoverable.isChecked());
        assertEquals(connect.getString(R.string.invisible_for_others), text(connect, R.id.visibleForOthers));
    }

    @Test
    public void infiniteDiscoverabilityAsksForNoTimeoutAndCountsNothingDown() {
        prefs().edit().putBoolean("Infinite Discoverable", true).commit();
        Connect connect = openConnect();

        Switch discoverable = connect.findViewById(R.id.discoverable);
        discoverable.setChecked(true);

        Intent ask = shadowOf(connect).getNextStartedActivityForResult().intent;
        // An infinite setting asks for duration 0, which the platform treats as no timeout.
        assertEquals(0, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
        // RESULT_FIRST_USER is 1, a granted result. After 200 seconds the label still reads
        // "Infinite" and the switch stays on.
        shadowOf(connect).receiveResult(ask, Activity.RESULT_FIRST_USER, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("Infinite", text(connect, R.id.visibleForOthers));
        assertTrue(discoverable.isChecked());
    }

    @Test
    public void refusedDiscoverabilityUnchecksTheSwitch() {
        Connect connect = openConnect();
        Switch discoverable = connect.findViewById(R.id.discoverable);

        discoverable.setChecked(true);
        Intent ask = shadowOf(connect).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED means the user refused, which must uncheck the switch.
        shadowOf(connect).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertFalse(discoverable.isChecked());
        // After a refusal, an off broadcast leaves the adapter enabled and the label on the
        // invisible text.
        adapterTurnedOff(connect);
        assertTrue(adapter.isEnabled());
        assertEquals(connect.getString(R.string.invisible_for_others), text(connect, R.id.visibleForOthers));
    }

    @Test
    public void uncheckingStopsTheCountdownAndRestartsBluetooth() {
        Connect connect = openConnect();
        Switch discoverable = connect.findViewById(R.id.discoverable);
        discoverable.setChecked(true);
        // Grants 120 seconds and lets 5 of them pass, so a countdown is running when the switch is
        // unchecked.
        shadowOf(connect).receiveResult(shadowOf(connect).getNextStartedActivityForResult().intent, 120, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        discoverable.setChecked(false);
        // The 30 extra seconds show that the stopped countdown no longer changes the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(connect.getString(R.string.invisible_for_others), text(connect, R.id.visibleForOthers));
        // Unchecking switches the adapter off, and the off broadcast that follows turns it back
        // on.
        assertFalse(adapter.isEnabled());
        adapterTurnedOff(connect);
        assertTrue(adapter.isEnabled());

        // An off that comes without an unchecking stays off, so the restart follows only the
        // switch.
        adapter.disable();
        adapterTurnedOff(connect);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void tappingADeviceShowsItsNameAndAddress() {
        Connect connect = openConnect();

        tap(connect, R.id.listViewAvailable, 0);

        // Device is built from the intent Connect started, which checks that the "device" extra
        // carries the tapped headset.
        Device device = started(connect, Device.class);
        assertEquals("Headset", text(device, R.id.name));
        assertEquals("AA:BB:CC:DD:EE:01", text(device, R.id.address));
    }

    @Test
    public void acceptsOneClientWhileTheScreenIsOpen() throws InterruptedException {
        Connect connect = openConnect();
        AcceptThread listener = listener(connect);
        assertTrue(listener.isAlive());

        // A connecting device makes the listener's accept return. The thread must then end within
        // join's 5 second limit.
        shadowOf(serverSocket(connect)).deviceConnected(headset);

        listener.join(5000);
        assertFalse(listener.isAlive());
    }

    @Test
    public void leavingTheScreenClosesTheServerSocket() {
        ActivityController<Connect> screen = Robolectric.buildActivity(Connect.class).setup();
        BluetoothServerSocket socket = serverSocket(screen.get());

        // Destroying the screen must close the socket, so a later accept fails with the shadow's
        // "Socket closed" message.
        screen.pause().stop().destroy();

        IOException refused = assertThrows(IOException.class, () -> socket.accept(1000));
        assertEquals("Socket closed", refused.getMessage());
    }

    @Test
    public void theDiscoverableSwitchFollowsTheScanMode() {
        Connect connect = openConnect();
        Switch discoverable = connect.findViewById(R.id.discoverable);

        // The switch follows the scan mode broadcast: discoverable checks it, and connectable-only
        // unchecks it.
        connect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        idle();
        assertTrue(discoverable.isChecked());

        connect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
        idle();
        assertFalse(discoverable.isChecked());
    }
}
