package com.fenvitra.computer.win10.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that processes start/stop requests for the web server.
 */
public
class ServerHandler extends Handler
{
    private final static String APP_NAME = "File Manager";
    private final WeakReference<WebServerService> serviceRef;
    private final String logName;

    // Weak reference to external class to prevent memory leak
    protected ServerHandler(Looper looper, WebServerService service, String logName)
    {
        super(looper);
        serviceRef = new WeakReference<WebServerService>(service);
        this.logName = logName;
    }

    @Override
    public
    void handleMessage(Message msg)
    {
        WebServerService service = serviceRef.get();
        // The service may already have been collected; then the message is dropped.
        if ( service == null ) return;

        // arg1 selects the action: ACTION_START or ACTION_STOP; any other value is ignored.
        switch (msg.arg1)
        {
            case WebServerService.ACTION_START:
                handleStart(service); // Calls Server start
                break;
            case WebServerService.ACTION_STOP:
                handleStop(service);
                break;
        }
    }

    /**
     * Handles start requests; does nothing if the server is already running.
     */
    protected
    void handleStart(WebServerService service)
    {
        if ( service.getServer() == null )
        {
            // Prefer IPv4 networking
            System.setProperty("java.net.preferIPv4Stack", "true");
            System.setProperty("java.net.preferIPv6Addresses", "false");

            if ( service.launchServer() && service.getServer() != null )
            {
                // Announce only after a server object exists, so a failed launch is never
                // advertised.
                if ( service.prefsBean.isAnnounce() ) service.announceService();
            }
            else
            {
                // A failed launch ends the service instead of leaving it idle.
                service.stopSelf();
            }
        }
    }

    /**
     * Handles stop requests and then stops the service.
     */
    protected
    void handleStop(WebServerService service)
    {
        if ( service.getServer() != null )
        {
            service.stopServer();
            // Unannounce only when a server was actually running and stopped.
            if ( service.prefsBean.isAnnounce() ) service.unannounceService();
        }
        // Runs even when no server was running, so a stop request always ends the service.
        service.stopSelf(); // also time to shut down the service
    }
}
