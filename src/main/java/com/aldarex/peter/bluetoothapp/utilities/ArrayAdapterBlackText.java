package com.aldarex.peter.bluetoothapp.utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.aldarex.peter.bluetoothapp.R;

import java.util.ArrayList;

/**
 * Rows of black text, readable on the light background of a dialog's list.
 */
public class ArrayAdapterBlackText extends ArrayAdapter<String> {

    public ArrayAdapterBlackText(Context context, ArrayList<String> items) {
        super(context, R.layout.settings_turn_on_row, items);
    }
}
