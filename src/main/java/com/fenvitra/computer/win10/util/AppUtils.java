package com.fenvitra.computer.win10.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.model.WeatherInfo;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Shared helpers: storage folders and sizes, screen and icon sizes, the applied theme's package,
 * the stored weather, permissions and zip archives.
 */
public class AppUtils {

    /**
     * The weather last fetched, or null when none was stored.
     */
    public static WeatherInfo retrieveWeatherInfo(Context context) {
        // Stored by storeWeatherInfo as Gson JSON under "weatherInfo"; unset gives null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("weatherInfo", null);
        return json == null ? null : new Gson().fromJson(json, WeatherInfo.class);
    }

    public static void storeWeatherInfo(Context context, WeatherInfo info) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("weatherInfo", new Gson().toJson(info)).apply();
    }

    /**
     * The catalogue's address of a name: the base in preference "catalogueBaseUrl" (a run or test
     * points it at stubs/server), else the string catalogue_base_url.
     */
    public static String catalogueUrl(Context context, String name) {
        // Base and name are joined with nothing between, so the base must end with "/" unless the
        // name starts with one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("catalogueBaseUrl", context.getString(R.string.catalogue_base_url)) + name;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // 160 dpi is one pixel per dp: at 480 dpi, 10 dp is 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * The drawable redrawn at the desktop's app-icon size.
     */
    public static Drawable toIconDrawable(Context context, Drawable drawable, boolean forApps) {
        return new BitmapDrawable(context.getResources(), DesktopItems.drawableToBitmap(context, drawable, forApps));
    }

    /**
     * The drawable drawn into a square bitmap of size dp; without a context the system's density
     * is used.
     */
    public static Bitmap drawableToBmp(Context context, Drawable drawable, int size) {
        DisplayMetrics metrics = context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
        // At 320 dpi, a size of 48 gives 96 px. A floor of 1 px keeps createBitmap from getting a
        // zero size.
        int px = Math.max(1, (int) (size * metrics.densityDpi / 160f));
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap, so the drawable fills it whatever its own size.
        drawable.setBounds(0, 0, px, px);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bytes as gigabytes with two decimals, such as "1.50".
     */
    public static String formatSize(long bytes) {
        // Locale.US keeps a dot as the separator: 1610612736 bytes give "1.50".
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f * 1024f));
    }

    /**
     * Any failure, a missing package or activity included, returns null.
     */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The icon of the item's activity, or of its package, at app-icon size; the plain Android icon
     * when the app is not installed.
     */
    public static Bitmap getAppsBitmap(Context context, DesktopItemInfo item) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        // Without an activity name, the package's own icon is used.
        ActivityInfo info = item.infoName == null ? null : getActivityInfo(context, item.pkg, item.infoName);
        try {
            // getApplicationIcon throws NameNotFoundException when the package is not installed.
            icon = info != null ? info.loadIcon(pm) : pm.getApplicationIcon(item.pkg);
        } catch (PackageManager.NameNotFoundException e) {
            icon = ContextCompat.getDrawable(context, R.drawable.android_icon);
        }
        return DesktopItems.drawableToBitmap(context, icon, true);
    }

    public static File getDcimFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    public static File getDocumentsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getDownloadsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getPicturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Only blocks available to apps count. The product is in long, so large storage does not
        // overflow.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // All blocks of the data partition, in bytes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * The screen's height, or its width, in pixels.
     */
    public static int getHeightOrWidth(Context context, boolean height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return height ? metrics.heightPixels : metrics.widthPixels;
    }

    /**
     * The package of the applied theme, or null when none is applied.
     */
    public static String getThemePkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("themePkgName", null);
    }

    public static void setThemePkgName(Context context, String pkgName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("themePkgName", pkgName).apply();
    }

    /**
     * The recycle bin folder on external storage, made when missing.
     */
    public static File getRecycleBin() {
        File bin = new File(Environment.getExternalStorageDirectory(), ".RecycleBin");
        // The File is returned whether or not mkdirs managed to make the folder.
        bin.mkdirs();
        return bin;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // One permission not granted gives false; an empty array gives true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, info is null and the answer is false.
        return info != null && info.isConnected();
    }

    /**
     * Shows the battery's charge as a bar filled to its level: green, or red at 15% and below.
     */
    public static void showBatteryLevel(Intent intent, ImageView imageView) {
        // A missing scale counts as 100, and a zero scale gives 0%. A level of 45 with a scale of
        // 50 gives 90%.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
        // Exactly 15% is already red.
        imageView.setImageDrawable(new ClipDrawable(new ColorDrawable(percent > 15 ? Color.GREEN : Color.RED), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        // ClipDrawable levels run 0 to 10000, so 90% becomes 9000 and fills 90% of the width from
        // the left.
        imageView.setImageLevel(percent * 100);
    }

    public static void scanFiles(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Extracts every entry of the archive into dir, making the folders it names; false when no
     * entry is found, as in a file that is not a zip archive.
     */
    public static boolean unzip(File zip, File dir) throws IOException {
        // Set on the first entry of any kind, a folder entry included.
        boolean extracted = false;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                extracted = true;
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A file entry can come before its folder's entry, or have none, so its parent
                    // folders are made here.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copy stops at the end of the current entry, and the stream stays open
                        // for the next one.
                        copy(in, os);
                    }
                }
            }
        }
        return extracted;
    }

    /**
     * Packs the given files and folders, folders with all they hold, into one archive; entries are
     * named from each given path's own name down.
     */
    public static boolean zip(String[] paths, File zip) throws IOException {
        // An existing file at zip is overwritten. Failures throw, so true means every path was
        // written.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : paths) {
                File file = new File(path);
                addToZip(out, file, file.getName());
            }
        }
        return true;
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in "/", so empty folders survive and unzip sees
            // them as folders.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for an unreadable folder, which is then stored empty.
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Only the bytes read are written, since the last read is usually shorter than the buffer.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
