package com.fenvitra.computer.win10.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.Serializable;

/**
 * The FTP server's stored settings; Serializable so it travels to WebServerService in the start
 * intent.
 */
public class AppPrefs implements Serializable {

    /**
     * These fields are serialized into the start intent, so any new field must be Serializable
     * too.
     */
    private String userName;
    private String password;
    private String homeDir;
    private boolean announce;

    public static SharedPreferences getPrefs(Context context) {
        // A private file of its own, "ftp_server", apart from the default preferences.
        return context.getSharedPreferences("ftp_server", Context.MODE_PRIVATE);
    }

    /**
     * Reads the settings; the home folder defaults to external storage.
     */
    public static AppPrefs loadPrefs(SharedPreferences prefs) {
        AppPrefs bean = new AppPrefs();
        // An unset user name and an unset password both read as "admin".
        bean.userName = prefs.getString("user", "admin");
        bean.password = prefs.getString("password", "admin");
        // The default is worked out on each load, so it follows the current external storage path.
        bean.homeDir = prefs.getString("home",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        bean.announce = prefs.getBoolean("announce", false);
        return bean;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getHomeDir() {
        return homeDir;
    }

    /**
     * Whether the server is advertised through network service discovery.
     */
    public boolean isAnnounce() {
        return announce;
    }
}
