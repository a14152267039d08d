package com.fenvitra.computer.win10.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitra.computer.win10.prefs.AppPrefs;

/**
 * Runs the FTP server.
 */
public class WebServerService extends Service {
    public static int port = 2121;
    public AppPrefs prefsBean;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Object getServer() {
        throw new UnsupportedOperationException("issue 9");
    }

    public boolean launchServer() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void stopServer() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void announceService() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void unannounceService() {
        throw new UnsupportedOperationException("issue 9");
    }
}
