package com.fenvitra.computer.win10.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitra.computer.win10.prefs.AppPrefs;
import com.fenvitra.computer.win10.util.ServerManager;

/**
 * One-shot toggle: each start flips the servers between running and stopped, then the service ends
 * itself.
 */
public
class ServicesStartingService extends Service
{

    @Override
    public
    IBinder onBind(Intent intent)
    {
        return null;
    } // This is a started service, not a Bound service

    @Override
    public
    int onStartCommand(Intent intent, int flags, int startId)
    {
        Context context = getBaseContext();

        // This service is a "remote control" for the server.
        // If server is running, stop it; if its not running, start it
        ServerManager serverStatus = ServerManager.checkServicesRunning(context);

        if ( !serverStatus.atLeastOneRunning() )
        {
            // Starts with the saved preferences on WebServerService.port; the third argument is
            // passed as null.
            ServerManager.startServers(context,
                    AppPrefs.loadPrefs(AppPrefs.getPrefs(context)),
                    null,
                    WebServerService.port);
        }
        else
        {
            ServerManager.stopServers(context);
        }

        // Stopping at once is what makes this a one-shot toggle; the servers keep running or stay
        // stopped on their own.
        stopSelf(); // Stop the service

        // Returned only as a start mode; since stopSelf was already called, no restart is expected
        // from it.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onDestroy()
    {
    }
}
