/*
 * Drives MainActivity under Robolectric with a disabled default adapter and with settings written
 * to the "Settings" preferences before the screen starts. The tests cover how the toggle and the
 * connect and send buttons follow the adapter state, and the turn-on-at-start and
 * turn-off-on-close options, which are skipped on recreation. They also cover the menu, each
 * button's target screen and the Info screen. Quitting calls System.exit, which quit intercepts
 * with a temporary SecurityManager.
 */
package com.aldarex.peter.bluetoothapp;

import static com.aldarex.peter.bluetoothapp.Screens.idle;
import static com.aldarex.peter.bluetoothapp.Screens.open;
import static com.aldarex.peter.bluetoothapp.Screens.prefs;
import static com.aldarex.peter.bluetoothapp.Screens.startMain;
import static com.aldarex.peter.bluetoothapp.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldarex.peter.bluetoothapp.Activitys.Connect;
import com.aldarex.peter.bluetoothapp.Activitys.Info;
import com.aldarex.peter.bluetoothapp.Activitys.ListFileActivity;
import com.aldarex.peter.bluetoothapp.Activitys.SendChooser;
import com.aldarex.peter.bluetoothapp.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void opensWithBluetoothOffShowingItAndLoadsTheStoredSettings() {
        // Values written before startMain are the ones the screen must load.
        prefs().edit().putInt("Time Discoverable", 45).putBoolean("Infinite Discoverable", true).commit();

        MainActivity main = startMain();

        assertFalse(((ToggleButton) main.findViewById(R.id.toggleButton)).isChecked());
        assertFalse(main.findViewById(R.id.connect).isEnabled());
        assertFalse(main.findViewById(R.id.send).isEnabled());
        assertEquals(main.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        // These fields are read through the Settings class, so they show what was loaded from the
        // stored 45 and true.
        assertEquals(45, Settings.timeDiscoverable.getInt());
        assertTrue(Settings.timeDiscoverableInfinite.getBoolean());
    }

    @Test
    public void toggleSwitchesBluetoothAndTheButtonsFollowItsState() {
        MainActivity main = startMain();
        ToggleButton toggle = main.findViewById(R.id.toggleButton);

        toggle.performClick();
        assertTrue(adapter.isEnabled());
        // The broadcast carries no EXTRA_STATE, so the buttons can follow only the adapter's
        // actual state once the looper is idled.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertTrue(main.findViewById(R.id.connect).isEnabled());
        assertTrue(main.findViewById(R.id.send).isEnabled());

        toggle.performClick();
        assertFalse(adapter.isEnabled());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertFalse(toggle.isChecked());
        assertFalse(main.findViewById(R.id.connect).isEnabled());
        assertFalse(main.findViewById(R.id.send).isEnabled());
    }

    @Test
    public void turnOnAtStartEnablesBluetoothAtOnceByDefaultButNotOnRecreation() {
        // With no extra int stored, the option enables Bluetooth directly, without a prompt.
        prefs().edit().putBoolean("Turn on Bluetooth on start", true).commit();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(adapter.isEnabled());
        assertTrue(((ToggleButton) main.get().findViewById(R.id.toggleButton)).isChecked());
        adapter.disable();
        // Recreation must not turn the adapter back on after it was disabled; the option acts only
        // on a first start.
        main.recreate();
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void turnOnAtStartWithPromptAsksTheUserInstead() {
        // The int stored under the option's key plus "_EXTRA_INT" selects the prompt mode, which
        // asks through ACTION_REQUEST_ENABLE instead of enabling.
        prefs().edit().putBoolean("Turn on Bluetooth on start", true)
                .putInt("Turn on Bluetooth on start_EXTRA_INT", Settings.TURN_ON_BLUETOOTH_ON_START_PROMPT).commit();

        MainActivity main = startMain();

        assertFalse(adapter.isEnabled());
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
    }

    @Test
    public void menuOpensInfoAndQuitSwitchesBluetoothOffWhenSet() {
        prefs().edit().putBoolean("Turn off Bluetooth on close", true).commit();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = startMain();

        // The action_settings menu item opens Info.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        started(main, Info.class);

        // Because the close option is set, Quit switches the adapter off before exiting.
        quit(main);
        assertFalse(adapter.isEnabled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bluetoothStaysOnAtQuitUnlessSetAndGoesOffOnCloseWhenSetButNotOnRecreation() {
        shadowOf(adapter).setEnabled(true);
        // Without the close option, quitting leaves Bluetooth on.
        quit(startMain());
        assertTrue(adapter.isEnabled());

        prefs().edit().putBoolean("Turn off Bluetooth on close", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating does not switch the adapter off; only the final destroy does.
        main.recreate();
        assertTrue(adapter.isEnabled());
        main.pause().stop().destroy();
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        shadowOf(adapter).setEnabled(true);
        MainActivity main = startMain();

        open(main, R.id.connect, Connect.class);
        open(main, R.id.send, SendChooser.class);
        open(main, R.id.settings, Settings.class);
        open(main, R.id.asd, Info.class);
        open(main, R.id.ListFileActivity, ListFileActivity.class);
        // The button with id two asks for discoverability instead of opening a screen.
        main.findViewById(R.id.two).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void infoShowsTheAppsNameAndVersion() {
        Info info = open(startMain(), R.id.asd, Info.class);

        assertEquals(info.getString(R.string.app_name), ((TextView) info.findViewById(R.id.name)).getText().toString());
        // The version text ends with the installed versionName, which this build reports as 1.0.
        assertTrue(((TextView) info.findViewById(R.id.version)).getText().toString().endsWith("1.0"));
    }

    /** Picks Quit from the menu; the System.exit that follows is refused so the test JVM lives on. */
    private static void quit(MainActivity main) {
        // The previous manager is kept so that finally can restore it for the other tests.
        SecurityManager before = System.getSecurityManager();
        // Every other check is allowed, so only the exit is refused, by throwing.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(main).clickMenuItem(R.id.bluetooth_status);
            // Reached only if the click returned without calling exit.
            fail("Quit did not exit");
        } catch (SecurityException exit) {
            // Quit exits with status 1.
            assertEquals("exit 1", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
