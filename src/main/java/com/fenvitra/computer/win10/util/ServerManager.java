package com.fenvitra.computer.win10.util;

import android.content.Context;
import android.content.Intent;

import com.fenvitra.computer.win10.prefs.AppPrefs;
import com.fenvitra.computer.win10.services.WebServerService;

/**
 * Starts, stops and checks the file server.
 */
public class ServerManager {

    private final boolean running;

    private ServerManager(boolean running) {
        this.running = running;
    }

    public static ServerManager checkServicesRunning(Context context) {
        // A snapshot at this call; a later start or stop does not change it.
        return new ServerManager(WebServerService.isRunning());
    }

    public boolean atLeastOneRunning() {
        return running;
    }

    /**
     * Starts WebServerService with the settings and the port; the third argument is not used.
     */
    public static void startServers(Context context, AppPrefs prefs, Object unused, int port) {
        // The intent carries no action, which the service treats as start. The port also becomes
        // the service's static port.
        context.startService(new Intent(context, WebServerService.class)
                .putExtra(WebServerService.EXTRA_PREFS, prefs)
                .putExtra(WebServerService.EXTRA_PORT, port));
    }

    /**
     * Asks WebServerService to stop its server; it then ends itself.
     */
    public static void stopServers(Context context) {
        // No settings or port are sent, so the service keeps the last ones it had.
        context.startService(new Intent(context, WebServerService.class)
                .putExtra(WebServerService.EXTRA_ACTION, WebServerService.ACTION_STOP));
    }
}
