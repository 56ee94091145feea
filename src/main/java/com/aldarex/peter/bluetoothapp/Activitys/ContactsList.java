/*
 * Queries the contacts provider for each contact's display name and lookup key, sorted by name,
 * and shows the names in a plain list. Both lists are filled from the same cursor row, so a tapped
 * position selects its lookup key. That key is appended to the vCard URI, which goes to
 * SendChooser.sendOverBluetooth with the vCard MIME type.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

/**
 * Lists the contacts by display name; tapping one sends its vCard over Bluetooth.
 */
public class ContactsList extends Activity {

    /**
     * Filled in step with lookupKeys, so index i in both lists refers to the same cursor row.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> lookupKeys = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY}, null, null, Contacts.DISPLAY_NAME);
        // A null cursor leaves both lists empty, so the screen shows an empty list rather than
        // failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                lookupKeys.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView list = (ListView) findViewById(R.id.lst_contacts);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri vCard = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookupKeys.get(position));
                SendChooser.sendOverBluetooth(ContactsList.this, vCard, Contacts.CONTENT_VCARD_TYPE);
            }
        });
    }
}
