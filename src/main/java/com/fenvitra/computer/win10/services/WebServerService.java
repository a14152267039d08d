/*
 * Hosts an Apache FtpServer inside an Android service. Each onStartCommand takes the settings and
 * port from the intent, then posts the action to ServerHandler on a private HandlerThread, so
 * starts and stops run off the main thread in the order the intents arrive. The running server
 * sits in a static field that isRunning reads; launchServer fills it and stopServer clears it.
 * announceService and unannounceService add and drop a network service discovery record for the
 * current port.
 */
package com.fenvitra.computer.win10.services;

import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.ftp.UserFileSystemView;
import com.fenvitra.computer.win10.prefs.AppPrefs;
import com.fenvitra.computer.win10.util.Sha512Hasher;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;

/**
 * Runs the FTP server. Each start intent carries an action (1 start, 2 stop) that the handler
 * thread carries out through ServerHandler.
 */
public class WebServerService extends Service {
    public static final String EXTRA_PREFS = "prefs";
    public static final String EXTRA_PORT = "port";
    public static final String EXTRA_ACTION = "action";
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;
    private static final String TAG = "WebServerService";

    /**
     * Static and kept across starts: an intent without EXTRA_PORT reuses the last port, 2121 at
     * first.
     */
    public static int port = 2121;
    // Static so ServerManager can tell whether a server runs without binding to the service.
    private static volatile FtpServer server;
    /**
     * Set from the start intent; launchServer reads it, so it must be set before a start is
     * handled.
     */
    public AppPrefs prefsBean;
    private HandlerThread thread;
    private ServerHandler handler;
    private NsdManager.RegistrationListener nsdListener;

    public static boolean isRunning() {
        return server != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers drive the service only with start intents.
        return null;
    }

    @Override
    public void onCreate() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new ServerHandler(thread.getLooper(), this, TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPrefs bean = (AppPrefs) intent.getSerializableExtra(EXTRA_PREFS);
        // An intent without prefs keeps the previous settings, so a stop intent need not carry
        // them.
        if (bean != null) prefsBean = bean;
        port = intent.getIntExtra(EXTRA_PORT, port);
        Message msg = handler.obtainMessage();
        // A missing action counts as a start.
        msg.arg1 = intent.getIntExtra(EXTRA_ACTION, ACTION_START);
        handler.sendMessage(msg);
        // With START_NOT_STICKY the system does not recreate the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due, such as a just-posted stop, run before the looper
        // ends.
        thread.quitSafely();
    }

    public FtpServer getServer() {
        return server;
    }

    /**
     * Starts an FTP server on port with the one user of prefsBean; the password is kept and
     * checked as its Sha512Hasher digest, and the user sees the home folder only.
     */
    public boolean launchServer() {
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new PasswordEncryptor() {
            @Override
            public String encrypt(String password) {
                return Sha512Hasher.encrypt(password);
            }

            @Override
            public boolean matches(String password, String stored) {
                return Sha512Hasher.matches(password, stored);
            }
        });
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(prefsBean.getUserName());
        user.setPassword(prefsBean.getPassword());
        final File home = new File(prefsBean.getHomeDir());
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        // Every login gets a UserFileSystemView rooted at the same home folder.
        factory.setFileSystem(u -> new UserFileSystemView(home, u));
        try {
            // The user is saved inside the try, so a failing save also ends in the catch and
            // returns false.
            userManager.save(user);
            FtpServer ftpServer = factory.createServer();
            ftpServer.start();
            // Assigned only after start returns, so isRunning never reports a server that failed
            // to start.
            server = ftpServer;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "FTP server did not start", e);
            return false;
        }
    }

    public void stopServer() {
        server.stop();
        // Clearing the field makes isRunning false and lets a later launch store a new server.
        server = null;
    }

    /**
     * Advertises the server as _ftp._tcp through network service discovery.
     */
    public void announceService() {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(getString(R.string.app_name));
        info.setServiceType("_ftp._tcp.");
        info.setPort(port);
        // Kept in a field because unregisterService needs the same listener object that
        // registered.
        nsdListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.w(TAG, "announce failed: " + errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
            }
        };
        ((NsdManager) getSystemService(NSD_SERVICE))
                .registerService(info, NsdManager.PROTOCOL_DNS_SD, nsdListener);
    }

    public void unannounceService() {
        // Does nothing when no announcement is held, so it may be called whether or not
        // announceService ran.
        if (nsdListener == null) return;
        ((NsdManager) getSystemService(NSD_SERVICE)).unregisterService(nsdListener);
        nsdListener = null;
    }
}
