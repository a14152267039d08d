package com.fenvitra.computer.win10.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.data.ThemeAppIconsDao;
import com.fenvitra.computer.win10.data.ThemeInfo;
import com.fenvitra.computer.win10.data.WidgetIdDao;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.desktop.widget.BatteryWidget;
import com.fenvitra.computer.win10.desktop.widget.RamWidget;
import com.fenvitra.computer.win10.desktop.widget.StorageWidget;
import com.fenvitra.computer.win10.desktop.widget.WeatherWidget;
import com.fenvitra.computer.win10.dialog.ThemeIconDialog;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.model.AppTile;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.BlurSettings;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's home screen: the desktop above the taskbar, with the start menu, widgets and
 * the file explorer window over it.
 */
public class MainActivity extends AppCompatActivity {
    public static boolean isAdRemoved;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public int count;
    public FrameLayout grid_layout;
    public DesktopView desktopView;
    public List<ThemeInfo> themeInfo = new ArrayList<>();
    public List<ThemeAppIcon> themeAppIcons = new ArrayList<>();
    public WidgetIdDao widgetIdsDAO = new WidgetIdDao();
    public BatteryWidget batteryWidget;
    public Intent batteryIntent;
    public StorageWidget storageWidget;
    public RamWidget ramWidget;
    public WeatherWidget weatherWidget;
    public String appToBeDeletedPkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdRemoved = PlayBilling.isOwned("no_ads");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        count = sharedPreferences.getInt("adCount", 0);
        setContentView(R.layout.activity_main);
        grid_layout = (FrameLayout) findViewById(R.id.grid_layout);
        desktopView = (DesktopView) findViewById(R.id.desktopView);
        loadThemeRows();
        if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
            addDefaultIconsWhenGridExists();
        } else {
            checkTheme(getIntent());
            if (BlurSettings.getIsGridInitialised(this)) {
                desktopView.post(() -> desktopView.refreshAppGrid());
            }
        }
        setFlags();
    }

    /**
     * A theme app starts the launcher again through SplashActivity; the running launcher gets
     * its theme here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (checkTheme(intent)) {
            desktopView.refreshAppGrid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK && sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {
            applyDefaultTheme();
        }
    }

    private void loadThemeRows() {
        themeInfo = new Select().from(ThemeInfo.class).execute();
        themeAppIcons = new ThemeAppIconsDao().getAll();
    }

    /**
     * The desktop builds its grid of empty slots once it knows its size; the default system
     * icons then take the first slots, and the first run is over.
     */
    private void addDefaultIconsWhenGridExists() {
        grid_layout.postDelayed(() -> {
            if (!BlurSettings.getIsGridInitialised(this)) {
                addDefaultIconsWhenGridExists();
                return;
            }
            ArrayList<DesktopItemInfo> icons = new ArrayList<>();
            icons.add(new DesktopItemInfo(getString(R.string.user), "SystemIcon", "user", "computer.user"));
            icons.add(new DesktopItemInfo(getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc"));
            icons.add(new DesktopItemInfo(getString(R.string.recycle_bin), "SystemIcon", checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin"));
            DesktopItems.addItems(icons, "Desktop");
            editor.putBoolean("isAppLoadingFirstTime", false).apply();
            checkTheme(getIntent());
            desktopView.refreshAppGrid();
        }, 50);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            grid_layout.postDelayed(new HolderRunnable(new MainActivityHolder(this)), 300);
        }
    }

    /**
     * Re-applies the full-screen flags: no status or navigation bar over the desktop.
     */
    public void setFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * True when the recycle bin holds nothing.
     */
    public boolean checkIfEmpty() {
        String[] names = AppUtils.getRecyceBin().list();
        return names == null || names.length == 0;
    }

    /**
     * Opens the file explorer window over the desktop on a folder's path, or on "This PC".
     */
    public void openFileExplorer(String path) {
        FileExplorerFragment fragment = new FileExplorerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.explorer_container, fragment).commit();
    }

    public void onItemClickListener(AppData app, String time) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addShortcut(DesktopItemInfo item) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void removeSysIconShortcut(String label) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void uninstallApp(String pkg) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void deleteDirectoryAndFile(File dir) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void addWidgetViews(int topDp, int widgetId, boolean isSystemWidget) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void getAppsLinksWidget(String name) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void getCameraPermission(boolean flash) {
        throw new UnsupportedOperationException("issue 3");
    }

    /**
     * The folder menu's Change icon: the applied theme's icons for the folder, as AppMenu offers
     * them for an app, or a toast asking for a theme first.
     */
    public void changeFolderIconDialog(DesktopItemInfo item) {
        if (AppUtils.getPkgName(this) != null && themeAppIcons.size() > 0) {
            new ThemeIconDialog(this, item).showDialog();
        } else {
            Toast.makeText(this, getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the theme a theme app sent ("pkgeName" with SplashActivity's "isNewIntentCall"
     * flag, so a recreated activity does not apply it again), or the stored theme whose rows are
     * not stored yet; otherwise only the stored theme's icon background is loaded again.
     * True when a theme was read.
     */
    private boolean checkTheme(Intent intent) {
        String pkg = intent.getStringExtra("pkgeName");
        if (pkg != null && sharedPreferences.getBoolean("isNewIntentCall", false)) {
            editor.putBoolean("isNewIntentCall", false).apply();
            AppUtils.setPkgName(this, pkg);
            applyTheme(pkg, true);
        } else if (AppUtils.getPkgName(this) != null) {
            applyTheme(AppUtils.getPkgName(this), themeInfo.isEmpty());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads the theme package's icon list, its xml/appfilter in the icon-pack form:
     * {@code <item component="ComponentInfo{pkg/activity}" drawable="name"/>} and
     * {@code <iconback img1="name"/>}, whose picture becomes the desktop's icon background.
     * With store, the old theme's rows and icons give way to a ThemeInfo (the component's package,
     * which for system icons is their pseudo-package such as "computer.this.pc") and a ThemeAppIcon
     * per item; every desktop record takes the theme package and its package's icon, those
     * without one are masked, and app folders are made ready to take a theme icon.
     */
    private void applyTheme(String pkg, boolean store) {
        Bitmap bg = null;
        ArrayList<ThemeAppIcon> icons = new ArrayList<>();
        try {
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            XmlPullParser xml = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if (xml.getName().equals("iconback")) {
                    int id = res.getIdentifier(xml.getAttributeValue(null, "img1"), "drawable", pkg);
                    if (id > 0) {
                        bg = AppUtils.drawableToBmp(this, res.getDrawable(id), 48);
                    }
                } else if (xml.getName().equals("item")) {
                    String component = xml.getAttributeValue(null, "component");
                    String drawable = xml.getAttributeValue(null, "drawable");
                    int start = component == null ? -1 : component.indexOf('{');
                    if (start >= 0 && drawable != null && component.indexOf('/') > start) {
                        ThemeAppIcon icon = new ThemeAppIcon();
                        icon.setThemeAppIconsInfo(pkg, drawable, component.substring(start + 1, component.indexOf('/')), "AppIcon");
                        icons.add(icon);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        desktopView.setIconBg(bg);
        if (!store) {
            return;
        }
        DesktopItemRecord.setDefaultIcons();
        Map<String, String> iconOfPkg = new HashMap<>();
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(ThemeInfo.class).execute();
            new ThemeAppIconsDao().deleteAll();
            new ThemeAppIconsDao().bulkInsert(icons);
            for (ThemeAppIcon icon : icons) {
                ThemeInfo info = new ThemeInfo();
                info.pkgName = icon.label;
                info.iconName = icon.themResIdName;
                info.save();
                if (!iconOfPkg.containsKey(icon.label)) {
                    iconOfPkg.put(icon.label, icon.themResIdName);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        List<DesktopItemRecord> records = new Select().from(DesktopItemRecord.class).execute();
        for (DesktopItemRecord record : records) {
            if (record.pkg != null) {
                DesktopItems.updateItem(pkg, iconOfPkg.get(record.pkg), record.label, record.type);
            }
        }
        DesktopItems.updateFolderIcon(pkg, null, "AppFolderIcon");
        DesktopItemRecord.setMaskForIcons();
        loadThemeRows();
    }

    /**
     * The default theme (Themes screen, request 20): no theme package, every icon back to its
     * own, no theme rows, no icon background, the default taskbar colour.
     */
    private void applyDefaultTheme() {
        AppUtils.setPkgName(this, null);
        DesktopItemRecord.setDefaultIcons();
        new Delete().from(ThemeInfo.class).execute();
        new ThemeAppIconsDao().deleteAll();
        loadThemeRows();
        desktopView.setIconBg(null);
        findViewById(R.id.taskbar).setBackgroundColor(ContextCompat.getColor(this, R.color.default_taskbar));
        desktopView.refreshAppGrid();
    }

    public void getLocationPermission() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void requestNewInterstitial() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void loadStartMenuGridView() {
        throw new UnsupportedOperationException("issue 4");
    }

    public void showHideStartMenuGrid(boolean show) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void scrollListView(int position) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void addRecentApp(AppData app) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void listClickListener(int position) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void listLongClickShowPopup(View view, AppItem appItem, int position) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int image) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void changeAppPopup(View view, String name, String pkg, String infoName, boolean isLifeAtGlance, int image) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void appsAndPlaySectionPopup(View view, AppTile tile, int position, String section) {
        throw new UnsupportedOperationException("issue 4");
    }

    /**
     * Adds a section of tiles to the start menu and redraws the tiles.
     */
    public void addStartMenuSection(String title, ArrayList<AppTile> tiles) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void selectWidget() {
        throw new UnsupportedOperationException("issue 4");
    }

    public void createWidget(int widgetId, LinearLayout into) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void deleteWidget(int widgetId) {
        throw new UnsupportedOperationException("issue 4");
    }
}
