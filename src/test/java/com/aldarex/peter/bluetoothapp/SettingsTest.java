/*
 * Tests the Settings screen reached from the main screen. Each test drives rows by tapping, typing
 * into a dialog or picking a dialog item. It then checks up to three places: the static Setting
 * objects on Settings, the stored preferences read through prefs(), and the rows' check boxes.
 * Because the settings live in static fields, the last test resets them by hand to mimic a fresh
 * process before starting the main screen again.
 */
package com.aldarex.peter.bluetoothapp;

import static com.aldarex.peter.bluetoothapp.Screens.idle;
import static com.aldarex.peter.bluetoothapp.Screens.open;
import static com.aldarex.peter.bluetoothapp.Screens.prefs;
import static com.aldarex.peter.bluetoothapp.Screens.startMain;
import static com.aldarex.peter.bluetoothapp.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.Activitys.Setting;
import com.aldarex.peter.bluetoothapp.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Under Robolectric, renaming this default adapter is recorded, so getName shows what the
     * settings screen set.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private static Settings openSettings() {
        return open(startMain(), R.id.settings, Settings.class);
    }

    /**
     * getChildAt counts only laid-out children, so this helper relies on all five rows being on
     * screen, as the first test asserts.
     */
    private static CheckBox checkBox(Settings settings, int row) {
        return ((ListView) settings.findViewById(R.id.settings)).getChildAt(row).findViewById(R.id.checkBox);
    }

    /** Taps the row, types the text into the dialog it opens and presses OK. */
    private static void enter(Settings settings, int row, String text) {
        tap(settings, R.id.settings, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button commits the typed text; the dialog's EditText is filled first
        // because OK reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * choice is the 0-based item position in the dialog that the turn-on row opens.
     */
    private static void chooseTurnOn(Settings settings, int choice) {
        tap(settings, R.id.settings, Settings.TURN_ON_BLUETOOTH_ON_START);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    @Test
    public void listsTheFiveSettingsWithTheirValues() {
        // Stored before the screen opens, so the list must show values read from preferences.
        prefs().edit().putBoolean("Infinite Discoverable", true).commit();

        Settings settings = openSettings();

        ListView list = settings.findViewById(R.id.settings);
        assertEquals(5, list.getChildCount());
        for (int row = 0; row < 5; row++) {
            View view = list.getChildAt(row);
            // Settings.arrayList is expected to be in row order, with each row's label in
            // R.id.over showing its Setting's name.
            Setting setting = (Setting) Settings.arrayList.get(row);
            assertEquals(setting.name, ((TextView) view.findViewById(R.id.over)).getText().toString());
            // Only the infinite-discoverable row should be checked, because only its preference
            // was set above.
            assertEquals(row == Settings.TIME_DISCOVERABLE_INFINTE, checkBox(settings, row).isChecked());
        }
        // The box neither takes clicks nor focus, so a tap anywhere on the row reaches the list's
        // item click instead of the box.
        assertFalse(checkBox(settings, 0).isClickable());
        assertFalse(checkBox(settings, 0).isFocusable());
    }

    @Test
    public void deviceNameRenamesTheAdapter() {
        Settings settings = openSettings();

        // One entry both renames the adapter and stores the name under "Device Name".
        enter(settings, Settings.DEVICE_NAME, "Kitchen");

        assertEquals("Kitchen", adapter.getName());
        assertEquals("Kitchen", prefs().getString("Device Name", null));
    }

    @Test
    public void discoverableTimeTakesANumberAndIgnoresAnythingElse() {
        Settings settings = openSettings();

        // Text that isn't a number leaves the value at 120, the value this test starts with.
        enter(settings, Settings.TIME_DISCOVERABLE, "abc");
        assertEquals(120, Settings.timeDiscoverable.getInt());

        // A numeric entry is kept both in the Setting and in the "Time Discoverable" preference.
        enter(settings, Settings.TIME_DISCOVERABLE, "45");
        assertEquals(45, Settings.timeDiscoverable.getInt());
        assertEquals(45, prefs().getInt("Time Discoverable", 0));
    }

    @Test
    public void switchesToggleAndOnlySwitchingOffOnCloseOnWarns() {
        Settings settings = openSettings();

        tap(settings, R.id.settings, Settings.TIME_DISCOVERABLE_INFINTE);
        assertTrue(Settings.timeDiscoverableInfinite.getBoolean());
        assertTrue(checkBox(settings, Settings.TIME_DISCOVERABLE_INFINTE).isChecked());
        assertTrue(prefs().getBoolean("Infinite Discoverable", false));
        // No dialog has appeared yet, so switching infinite discoverable on shows no warning.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(settings, R.id.settings, Settings.TIME_DISCOVERABLE_INFINTE);
        assertFalse(Settings.timeDiscoverableInfinite.getBoolean());

        // Switching turn-off-on-close on opens a dialog titled with R.string.warning.
        tap(settings, R.id.settings, Settings.TURN_OFF_BLUETOOTH_ON_CLOSE);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.warning), shadowOf(warning).getTitle().toString());
        assertTrue(Settings.turnOffBluetoothOnClose.getBoolean());
        tap(settings, R.id.settings, Settings.TURN_OFF_BLUETOOTH_ON_CLOSE);
        assertFalse(Settings.turnOffBluetoothOnClose.getBoolean());
        // The same dialog is still the latest, so switching it off opened no new one.
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void turnOnAtStartChoicesAreTheirRowPlus100() {
        Settings settings = openSettings();

        // Each item stores its position plus 100; item 1, for example, stores 101. on is true
        // unless the stored value equals TURN_ON_BLUETOOTH_ON_START_FALSE, and the preference key
        // ends in "_EXTRA_INT".
        for (int choice = 0; choice < 3; choice++) {
            chooseTurnOn(settings, choice);
            boolean on = choice + 100 != Settings.TURN_ON_BLUETOOTH_ON_START_FALSE;
            assertEquals(choice + 100, Settings.turnOnBluetoothOnStart.getInt());
            assertEquals(choice + 100, prefs().getInt("Turn on Bluetooth on start_EXTRA_INT", 0));
            assertEquals(on, Settings.turnOnBluetoothOnStart.getBoolean());
            assertEquals(on, checkBox(settings, Settings.TURN_ON_BLUETOOTH_ON_START).isChecked());
        }
    }

    @Test
    public void changedSettingsAreReadAtTheNextStart() {
        Settings settings = openSettings();
        enter(settings, Settings.TIME_DISCOVERABLE, "45");
        // Item 0 stores 100, which the restart check below expects to read back as
        // TURN_ON_BLUETOOTH_ON_START_PROMPT.
        chooseTurnOn(settings, 0);
        tap(settings, R.id.settings, Settings.TURN_OFF_BLUETOOTH_ON_CLOSE);
        // A new process starts with the settings' defaults.
        for (Object setting : Settings.arrayList) {
            ((Setting) setting).attributeInt = 0;
            ((Setting) setting).attributeBoolean = false;
        }

        // Starting the main screen again must reload the zeroed Settings fields from preferences.
        MainActivity next = startMain();

        assertEquals(45, Settings.timeDiscoverable.getInt());
        assertTrue(Settings.turnOffBluetoothOnClose.getBoolean());
        assertEquals(Settings.TURN_ON_BLUETOOTH_ON_START_PROMPT, Settings.turnOnBluetoothOnStart.getInt());
        // With the prompt choice saved, the new main screen asks to enable Bluetooth through
        // ACTION_REQUEST_ENABLE, started for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(next).getNextStartedActivityForResult().intent.getAction());
    }
}
