/*
 * Reads and writes the desktop grid's size choice and flags as keys in the app's default shared
 * preferences. Every setter uses apply(), so a read made straight after a set returns the new
 * value, while the write to disk finishes in the background.
 */
package com.fenvitra.computer.win10.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The desktop grid's stored settings: its size choice, whether it was built, whether each
 * orientation still has its first layout to make, and whether it must be rebuilt on resume.
 */
public class GridSettings {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * gridPos is 0 until a choice has been stored.
     */
    public static int getGridPos(Context context) {
        return prefs(context).getInt("gridPos", 0);
    }

    public static void setGridPos(Context context, int pos) {
        prefs(context).edit().putInt("gridPos", pos).apply();
    }

    public static boolean getIsGridInitialised(Context context) {
        return prefs(context).getBoolean("isGridInitialised", false);
    }

    public static void setIsGridInitialised(Context context, boolean value) {
        prefs(context).edit().putBoolean("isGridInitialised", value).apply();
    }

    /**
     * The default is true, so each orientation counts as still needing its first layout until
     * setPortFirstTime(false) or setLandFirstTime(false) is called.
     */
    public static boolean getPortFirstTime(Context context) {
        return prefs(context).getBoolean("portFirstTime", true);
    }

    public static void setPortFirstTime(Context context, boolean value) {
        prefs(context).edit().putBoolean("portFirstTime", value).apply();
    }

    public static boolean getLandFirstTime(Context context) {
        return prefs(context).getBoolean("landFirstTime", true);
    }

    public static void setLandFirstTime(Context context, boolean value) {
        prefs(context).edit().putBoolean("landFirstTime", value).apply();
    }

    /**
     * The default is false, so no rebuild is pending until setRefreshGrid(true) is called.
     */
    public static boolean getRefreshGrid(Context context) {
        return prefs(context).getBoolean("refreshGrid", false);
    }

    public static void setRefreshGrid(Context context, boolean value) {
        prefs(context).edit().putBoolean("refreshGrid", value).apply();
    }
}
