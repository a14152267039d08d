package com.fenvitra.computer.win10.util;

import android.content.Context;

import com.fenvitra.computer.win10.prefs.AppPrefs;

/**
 * Starts, stops and checks the file server.
 */
public class ServerManager2 {

    public static ServerManager2 checkServicesRunning(Context context) {
        throw new UnsupportedOperationException("issue 9");
    }

    public boolean atLeastOneRunning() {
        throw new UnsupportedOperationException("issue 9");
    }

    public static void startServers(Context context, AppPrefs prefs, Object unused, int port) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static void stopServers(Context context) {
        throw new UnsupportedOperationException("issue 9");
    }
}
