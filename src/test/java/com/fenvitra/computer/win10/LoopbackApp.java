package com.fenvitra.computer.win10;

import android.preference.PreferenceManager;

/**
 * The app as every test and the start run it (robolectric.properties): its catalogue and weather
 * bases point at a closed port on this machine, so no run reaches an outside host; a test that
 * needs them starts stubs/server's ContentServer and points them there.
 */
public class LoopbackApp extends FileExplorerApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // commit() stores the URLs at once, overriding whatever super.onCreate() left, before any
        // activity reads them.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("catalogueBaseUrl", "http://127.0.0.1:9/api/")
                .putString("weatherBaseUrl", "http://127.0.0.1:9/weather?lat=").commit();
    }
}
