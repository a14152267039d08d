package com.fenvitra.computer.win10.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.vending.billing.PlayBilling;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.data.ThemeAppIconsDao;
import com.fenvitra.computer.win10.data.ThemeInfo;
import com.fenvitra.computer.win10.data.WidgetIdDao;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.widget.BatteryWidget;
import com.fenvitra.computer.win10.desktop.widget.RamWidget;
import com.fenvitra.computer.win10.desktop.widget.StorageWidget;
import com.fenvitra.computer.win10.desktop.widget.WeatherWidget;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.model.AppTile;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.BlurSettings;
import com.activeandroid.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        } else if (BlurSettings.getIsGridInitialised(this)) {
            desktopView.post(() -> desktopView.refreshAppGrid());
        }
        setFlags();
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

    public void changeFolderIconDialog(DesktopItemInfo item) {
        throw new UnsupportedOperationException("issue 7");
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
