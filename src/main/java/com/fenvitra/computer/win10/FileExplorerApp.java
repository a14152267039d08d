/*
 * Application object that sets up process-wide services. On startup it registers the persisted
 * model classes with ActiveAndroid and then publishes itself through a static accessor. On demand
 * it builds one Volley request queue, one bitmap cache and one image loader, which all callers
 * share. getImageLoader needs getRequestQueue and getLruBitmapCache to fill their fields first, so
 * the three are built in that order. It also holds a single Intent that is passed between screens
 * through a setter and a getter.
 */
package com.fenvitra.computer.win10;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenvitra.computer.win10.background.BitmapCache;
import com.fenvitra.computer.win10.background.LauncherPrefs;
import com.fenvitra.computer.win10.data.AppInfo;
import com.fenvitra.computer.win10.data.FileItemInfo;
import com.fenvitra.computer.win10.data.FolderAppInfo;
import com.fenvitra.computer.win10.data.HiddenAppInfo;
import com.fenvitra.computer.win10.data.RecentAppInfo;
import com.fenvitra.computer.win10.data.StartMenuAppInfo;
import com.fenvitra.computer.win10.data.StartMenuAppsSectionInfo;
import com.fenvitra.computer.win10.data.StartMenuPlaySectionInfo;
import com.fenvitra.computer.win10.data.TaskBarAppInfo;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.data.ThemeInfo;
import com.fenvitra.computer.win10.data.WidgetId;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;

import java.io.File;

public class FileExplorerApp extends MultiDexApplication {

    /**
     * Keys for Intent extras, kept in one place so the sender and the reader of an Intent use the
     * same string.
     */
    public static final String EXTRA_FOLDER = "net.appositedesigns.fileexplorer.extra.FOLDER";
    public static final String	EXTRA_SELECTED_BOOKMARK	= "net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK";
    /**
     * Simple class name, used as the tag on every request queued through addToRequestQueue.
     */
    public static final String TAG = FileExplorerApp.class.getSimpleName();
    /**
     * Framework theme resource id for the light Holo theme without an action bar.
     */
    public static final int THEME_WHITE = android.R.style.Theme_Holo_Light_NoActionBar;
    public static final int REQ_PICK_BOOKMARK = 11;

    private com.fenvitra.computer.win10.background.LauncherPrefs pref;
    /**
     * Holds whatever setFileAttachIntent last stored; it is null until the first call.
     */
    private Intent fileAttachIntent;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    /**
     * Package-private; it is created on the first call to getLruBitmapCache and then handed to the
     * ImageLoader as its cache.
     */
    BitmapCache mLruBitmapCache;

    /**
     * Assigned at the end of onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static FileExplorerApp mInstance;

    public static synchronized FileExplorerApp getInstance() {
        return mInstance;
    }

    /**
     * Every request gets the same tag, so all requests queued here can be cancelled together with
     * RequestQueue.cancelAll(TAG). The queue itself is created on first use.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        this.getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time startup code needs them.
        MultiDex.install(this);
    }

    public Intent getFileAttachIntent() {
        return fileAttachIntent;
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect: it makes mRequestQueue non-null, and the ImageLoader
        // constructor below reads that field directly.
        getRequestQueue();
        if (mImageLoader == null) {
            // Likewise called only to make sure mLruBitmapCache exists before it is passed to the
            // ImageLoader.
            getLruBitmapCache();
            mImageLoader = new ImageLoader(this.mRequestQueue, mLruBitmapCache);
        }

        return this.mImageLoader;
    }

    public BitmapCache getLruBitmapCache() {
        if (mLruBitmapCache == null)
            mLruBitmapCache = new BitmapCache();
        return this.mLruBitmapCache;
    }

    /**
     * Built as Volley.newRequestQueue builds it on API 9+ (a disk cache, HttpURLConnection), but
     * without naming class Volley: its Apache HttpClient branch does not load on a plain JVM
     * (Robolectric).
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Responses are cached on disk in a "volley" folder under the app's cache directory.
            // start() launches the dispatcher threads, so it runs once, when the queue is first
            // built.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every model class persisted through ActiveAndroid is listed here, so that its table is
        // known before any query runs.
        Configuration.Builder builder = new Configuration.Builder(this);
        builder.addModelClass(FileItemInfo.class);
        builder.addModelClass(AppInfo.class);
        builder.addModelClass(TaskBarAppInfo.class);
        builder.addModelClass(StartMenuAppInfo.class);
        builder.addModelClass(HiddenAppInfo.class);
        builder.addModelClass(WidgetId.class);
        builder.addModelClass(ThemeInfo.class);
        builder.addModelClass(ThemeAppIcon.class);
        builder.addModelClass(RecentAppInfo.class);
        builder.addModelClass(FolderAppInfo.class);
        builder.addModelClass(StartMenuAppsSectionInfo.class);
        builder.addModelClass(StartMenuPlaySectionInfo.class);
        builder.addModelClass(DesktopItemRecord.class);
        ActiveAndroid.initialize(builder.create());
        ActiveAndroid.initialize(this);

        mInstance = this;
        pref = new LauncherPrefs(this);
    }

    public void setFileAttachIntent(Intent fileAttachIntent) {
        this.fileAttachIntent = fileAttachIntent;
    }
}
