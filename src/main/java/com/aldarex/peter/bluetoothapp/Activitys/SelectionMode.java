package com.aldarex.peter.bluetoothapp.Activitys;

/**
 * Ein Extra Class fuer ein Modusanzeiger
 * es wurden 2 Modi angegebne
 * MODE_CREATE = 0
 * MODE_OPEN = 1
 */
public class SelectionMode {
    /**
     * Callers compare plain ints against these two constants.
     */
    public static final int MODE_OPEN = 1;
    public static final int MODE_CREATE = 0;
}
