/*
 * Shows an activity listing Bluetooth options and lets the user change each one through a dialog
 * or a tap. The rows come from the static arrayList, and the list position of a row picks how it
 * is edited: rows 0 and 1 open a text or number input dialog, row 3 opens a three-choice list, and
 * rows 2 and 4 toggle a boolean. onCreate loads the ad, the Bluetooth adapter, the preferences and
 * the choice labels; onStart then builds the list adapter and the click handling that use them.
 * The Setting objects, the preferences and the choice adapter are static, so other classes can
 * reach them.
 */
package com.aldarex.peter.bluetoothapp.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.aldarex.peter.bluetoothapp.Activitys.Setting;
import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

public class Settings extends Activity {

    private ArrayAdapterSettings arrayAdapterSettings;
    private ListView settingsListView;
    /**
     * Holds the Setting rows shown in the list; each entry is cast to Setting on click, and index
     * i must match the position constants below.
     */
    public static ArrayList arrayList = new ArrayList();
    public static Setting deviceName = new Setting("Device Name");
    public static Setting timeDiscoverable = new Setting("Time Discoverable");
    public static Setting timeDiscoverableInfinite = new Setting("Infinite Discoverable");
    public static Setting turnOnBluetoothOnStart = new Setting("Turn on Bluetooth on start");
    public static Setting turnOffBluetoothOnClose = new Setting("Turn off Bluetooth on close");

    private BluetoothAdapter btAdapter;
    private String m_Text = "";
    public static String bluetooth_name;
    public static int time_discoverable;
    public static SharedPreferences sharedPref;
    /**
     * Set on every row click to that row's checkbox, so a later dialog callback updates the
     * checkbox of the most recently clicked row.
     */
    CheckBox checkBox;
    /**
     * List positions of the rows, compared directly against the clicked position.
     */
    public static final int DEVICE_NAME = 0;
    public static final int TIME_DISCOVERABLE = 1;
    public static final int TIME_DISCOVERABLE_INFINTE = 2;
    public static final int TURN_ON_BLUETOOTH_ON_START = 3;
    public static final int TURN_OFF_BLUETOOTH_ON_CLOSE = 4;
    private static ArrayList turnOnBtList;
    public static ArrayAdapter arrayAdapterTurnOnBt;
    /**
     * Codes stored with setExtraInt; they are consecutive so that a dialog index maps onto them by
     * adding 100.
     */
    public static final int TURN_ON_BLUETOOTH_ON_START_PROMPT = 100;
    public static final int TURN_ON_BLUETOOTH_ON_START_NO_PROMPT = 101;
    public static final int TURN_ON_BLUETOOTH_ON_START_FALSE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //Ad Code
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The test device id makes ads served to that device test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D5A1CF7E66F7A329B345049D620A029A")
                .build();
        mAdView.loadAd(adRequest);


        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Opened once here and kept in a static field so it can be read without this activity
        // instance.
        sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        //Find ListView
        settingsListView = (ListView) findViewById(R.id.settings);
        // The order of these three labels fixes the dialog index: 0 prompts, 1 turns on without a
        // prompt, 2 leaves Bluetooth off.
        turnOnBtList = new ArrayList();
        turnOnBtList.add(getString(R.string.turn_on_bluetooth_with_prompt));
        turnOnBtList.add(getString(R.string.turn_on_bluetooth_without_prompt));
        turnOnBtList.add(getString(R.string.turn_on_bluetooth_not));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is rebuilt from the static list on each start, so values changed elsewhere
        // show when the activity returns to the foreground.
        arrayAdapterSettings = new ArrayAdapterSettings(getApplicationContext(), arrayList);
        settingsListView.setAdapter(arrayAdapterSettings);

        //When item in list is clicked
        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, final View view, final int position, long id) {

                // Fetched before the branches, so every path edits the Setting at the clicked
                // position.
                final Setting setting = (Setting) arrayList.get(position);

                //Alert Dialog Config
                final TextView textView = (TextView) view.findViewById(R.id.over);
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                // The start-up row offers three choices instead of a plain toggle, so it gets a
                // list dialog.
                if(position == TURN_ON_BLUETOOTH_ON_START){

                        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                        builder.setTitle(textView.getText());
                        arrayAdapterTurnOnBt = new ArrayAdapterBlackText(getApplicationContext(), turnOnBtList);
                        builder.setAdapter(arrayAdapterTurnOnBt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Maps the chosen index to its code; for example, which 1 gives
                                // 101, the no-prompt choice, which checks the box and sets the
                                // boolean true.
                                int i = which + TURN_ON_BLUETOOTH_ON_START_PROMPT;

                                if(i == TURN_ON_BLUETOOTH_ON_START_PROMPT){
                                        setting.setExtraInt(TURN_ON_BLUETOOTH_ON_START_PROMPT);
                                        checkBox.setChecked(true);
                                        setting.setBoolean(true);
                                }
                                if(i == TURN_ON_BLUETOOTH_ON_START_NO_PROMPT){
                                    setting.setExtraInt(TURN_ON_BLUETOOTH_ON_START_NO_PROMPT);
                                    checkBox.setChecked(true);
                                    setting.setBoolean(true);
                                }
                                // Only the third choice unchecks the box; both turn-on choices
                                // check it.
                                if(i == TURN_ON_BLUETOOTH_ON_START_FALSE){
                                    setting.setExtraInt(TURN_ON_BLUETOOTH_ON_START_FALSE);
                                    checkBox.setChecked(false);
                                    setting.setBoolean(false);
                                }
                            }
                        });
                        builder.show();

                }


                else if(position != TIME_DISCOVERABLE_INFINTE && position != TURN_OFF_BLUETOOTH_ON_CLOSE){

                    // Reached only for positions 0 and 1, the device name and the discoverable
                    // time, which need typed input.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);

                    builder.setTitle(textView.getText());


                    // Set up the input
                    final EditText input = new EditText(Settings.this);
                    // Numbers for the discoverable time, plain text for the device name

                    if(position == TIME_DISCOVERABLE) input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    else if(position == DEVICE_NAME) input.setInputType(InputType.TYPE_CLASS_TEXT);

                    builder.setView(input);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard open so the user can type into the dialog field at
                    // once.
                    imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);


                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                             // Kept in a field so the text typed into the dialog is available in
                             // the branches below.
                             m_Text = input.getText().toString();

                            if (position == DEVICE_NAME) {
                                // Renames the local Bluetooth adapter as well as storing the name
                                // in deviceName.
                                btAdapter.setName(m_Text);
                                deviceName.setString(m_Text);
                            }
                            if (position == TIME_DISCOVERABLE){
                                try {
                                    setting.setInt(Integer.parseInt(m_Text));
                                } catch (NumberFormatException e) {
                                    // Empty or out-of-range input leaves the setting unchanged
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog without touching the setting.
                            dialog.cancel();
                        }
                    });

                    builder.show();

                //When item is Time Discoverable Infinite or Turn off Bluetooth on close
                }else {
                    //Toggle Boolean
                    if(setting.attributeBoolean){
                        // Turning an option off never shows a warning.
                        setting.setBoolean(false);
                        checkBox.setChecked(false);
                    }
                    else {
                        setting.setBoolean(true);
                        checkBox.setChecked(true);
                        // Only enabling the turn-off-on-close option shows a warning; enabling
                        // infinite discoverable does not.
                        if (position == TURN_OFF_BLUETOOTH_ON_CLOSE) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);

                            builder.setTitle(R.string.warning);

                            final TextView txView = new TextView(Settings.this);
                            txView.setText(R.string.bluetooth_on_close_warning);
                            txView.setTextSize(15);
                            builder.setView(txView);

                            // Set up the buttons
                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        }
                    }
                }
            }
        });
    }

    public void updateSettings(){

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true lets the inflated menu be displayed.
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
            // The settings menu item is consumed here with no further action.
            return true;
        }

        // Every other item goes to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }
}
