package com.fenvitra.computer.win10.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The FTP server's stored settings.
 */
public class AppPrefs {

    public static SharedPreferences getPrefs(Context context) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static AppPrefs loadPrefs(SharedPreferences prefs) {
        throw new UnsupportedOperationException("issue 9");
    }

    public boolean isAnnounce() {
        throw new UnsupportedOperationException("issue 9");
    }
}
