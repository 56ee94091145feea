package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

public class SendChooser extends Activity {
    ListView lv;
    private ArrayList chooserNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_chooser);

        lv = (ListView) findViewById(R.id.chooserList);

        // The order here fixes the positions used in the click handler. Reordering or inserting
        // names means changing the position checks too.
        chooserNames = new ArrayList();
        chooserNames.add("Send apk");
        chooserNames.add("Send File");
        chooserNames.add("Send Contacts");

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, chooserNames);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0, 1 and 2 map to APK list, file list and contacts list. Any other
                // position does nothing.
                if (position == 0) {
                    Intent startApkListFileActivity = new Intent(getApplicationContext(),ApkList.class);
                    startActivity(startApkListFileActivity);
                }
                if (position == 1) {
                    Intent startListFileAcitivity = new Intent(getApplicationContext(),ListFileActivity.class);
                    startActivity(startListFileAcitivity);
                }
                if (position == 2) {
                    Intent startListContactAcitivity = new Intent(getApplicationContext(),ContactsList.class);
                    startActivity(startListContactAcitivity);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_chooser, menu);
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
            // Settings is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the item to the system's Bluetooth share, which asks for the receiving device.
     */
    static void sendOverBluetooth(Context context, Uri item, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        send.putExtra(Intent.EXTRA_STREAM, item);
        send.setPackage("com.android.bluetooth");
        context.startActivity(send);
    }
}
