/*
 * Holds one named setting in memory and writes it to MainActivity's shared preferences whenever a
 * setter runs. The constructors only set starting values, and only the name-only constructor adds
 * the instance to Settings.arrayList. The getters return the in-memory fields and never read the
 * preferences.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.content.SharedPreferences;

import com.aldarex.peter.bluetoothapp.MainActivity;
import com.aldarex.peter.bluetoothapp.utilities.Settings;

/**
 * ein Klasssen diesed Typen wird fuer jeden persceifischen WErt erzeugt
 */
public class Setting {
    /**
     * setInt and setExtraInt share this field, so getInt returns whichever of them ran last.
     */
    public int attributeInt;
    public String attributeString;
    public boolean attributeBoolean;
    public String name;

    public Setting(String name) {
        this.name = name;
        Settings.arrayList.add(this);

    }

    public Setting(String name, String baseAttribute) {
        this.name = name;
        attributeString = baseAttribute;

    }

    public Setting(String name, boolean baseAttribute) {
        this.name = name;
        attributeBoolean = baseAttribute;
        attributeString = String.valueOf(baseAttribute);

    }

    public Setting(String name, int baseAttribute) {
        this.name = name;
        attributeInt = baseAttribute;
        attributeString = String.valueOf(baseAttribute);

    }


    public void setBoolean(boolean bool) {
        attributeBoolean = bool;
        attributeString = String.valueOf(bool);
        // MainActivity.sharedPref must be assigned, as preInitSettings does, before any setter
        // runs, and commit writes the value synchronously.
        SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
        editor.putBoolean(name, attributeBoolean);
        editor.commit();
    }

    public void setString(String string) {
        attributeString = string;
        SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
        editor.putString(name, attributeString);
        editor.commit();
    }

    public void setInt(int in) {
        attributeString = String.valueOf(in);
        attributeInt = in;
        SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
        editor.putInt(name, attributeInt);
        editor.commit();

    }

    public void setExtraInt(int in) {
        attributeInt = in;
        SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
        // Stored under the name plus "_EXTRA_INT", as in "Turn on Bluetooth on start_EXTRA_INT",
        // and attributeString is left unchanged.
        editor.putInt(name + "_EXTRA_INT", in);
        editor.commit();
    }

    public int getInt() {
        return attributeInt;
    }

    public boolean getBoolean() {
        return attributeBoolean;
    }

    public String getString() {
        return attributeString;
    }

}
