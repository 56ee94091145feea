/*
 * Adapts a list of Setting objects for a ListView. Each row puts the setting's name into a text
 * view and its getBoolean value into a checkbox.
 */
package com.aldarex.peter.bluetoothapp.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.Activitys.Setting;
import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

/**
 * One row a setting: its name and a checkbox showing its boolean.
 */
public class ArrayAdapterSettings extends ArrayAdapter<Setting> {

    public ArrayAdapterSettings(Context context, ArrayList<Setting> settings) {
        super(context, R.layout.settings_listview_layout, settings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is fully rebound, including setChecked, so a checkbox state from an
        // earlier setting can't carry over.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.settings_listview_layout, parent, false);
        Setting setting = getItem(position);
        ((TextView) row.findViewById(R.id.over)).setText(setting.name);
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(setting.getBoolean());
        return row;
    }
}
