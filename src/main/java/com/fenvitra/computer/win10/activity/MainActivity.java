package com.fenvitra.computer.win10.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvitra.computer.win10.FileExplorerApp;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.adapter.AppsListAdapter;
import com.fenvitra.computer.win10.adapter.ItemSection;
import com.fenvitra.computer.win10.adapter.StartMenuGridAdapter;
import com.fenvitra.computer.win10.adapter.WidgetsPagerAdapter;
import com.fenvitra.computer.win10.data.HiddenAppDao;
import com.fenvitra.computer.win10.data.HiddenAppInfo;
import com.fenvitra.computer.win10.data.RecentAppInfo;
import com.fenvitra.computer.win10.data.StartMenuAppDao;
import com.fenvitra.computer.win10.data.StartMenuAppInfo;
import com.fenvitra.computer.win10.data.StartMenuAppsSectionInfo;
import com.fenvitra.computer.win10.data.StartMenuPlaySectionDao;
import com.fenvitra.computer.win10.data.StartMenuPlaySectionInfo;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.data.ThemeAppIconsDao;
import com.fenvitra.computer.win10.data.ThemeInfo;
import com.fenvitra.computer.win10.data.WidgetId;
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
import com.fenvitra.computer.win10.dialog.PromotionInstallDialog;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.model.AppIconInfo;
import com.fenvitra.computer.win10.model.AppIconList;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.model.AppTheme;
import com.fenvitra.computer.win10.model.AppTile;
import com.fenvitra.computer.win10.model.NewAppsList;
import com.fenvitra.computer.win10.model.NewGamesList;
import com.fenvitra.computer.win10.model.WeatherInfo;
import com.fenvitra.computer.win10.model.weather.WeatherResponse;
import com.fenvitra.computer.win10.util.AppConstants;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.GridSettings;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import pub.devrel.easypermissions.EasyPermissions;

import org.xmlpull.v1.XmlPullParser;
import com.fenvitra.computer.win10.model.AlphabetIndex;
import com.fenvitra.computer.win10.model.AlphabetSection;
import com.fenvitra.computer.win10.model.IdPair;
import com.fenvitra.computer.win10.section.ListItem;
import com.fenvitra.computer.win10.util.CameraImageStore;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Random;

/**
 * The launcher's home screen: the desktop above the taskbar, with the start menu, widgets and
 * the file explorer window over it.
 */
public class MainActivity extends AppCompatActivity {
    public static boolean isAdRemoved;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public int adCount;
    public FrameLayout gridLayout;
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
    /**
     * This request code shares the switch in onActivityResult with the AppConstants codes; a
     * repeated value there would not compile.
     */
    private static final int UNINSTALL_REQUEST = 31;
    private Uri cameraUri;

    /**
     * Keeps the last battery state for a battery widget made later, and feeds the one shown.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last state at once.
            // batteryIntent is therefore set soon after onCreate, before any widget needs it.
            batteryIntent = intent;
            if (batteryWidget != null) {
                batteryWidget.batteryInfo(intent);
            }
        }
    };

    /**
     * NotificationService's local "Msg" broadcast: the package's desktop icons show a dot.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast raises the package's count by one.
            setNotiCount(intent.getStringExtra("package"), true);
        }
    };

    private final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_REPLACING is true on an update, where the app stays installed, so its records
            // stay too.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // For "package:com.x" the scheme-specific part is "com.x".
                removeAppRecords(intent.getData().getSchemeSpecificPart());
            }
        }
    };
    private View startMenu;
    private ListView appsList;
    private GridView lettersGrid;
    private ViewPager widgetsPager;
    private final ArrayList<ListItem> appItems = new ArrayList<>();
    private AppsListAdapter appsAdapter;
    private final SectionedRecyclerViewAdapter tilesAdapter = new SectionedRecyclerViewAdapter();
    private final LinkedHashMap<String, ArrayList<AppTile>> extraSections = new LinkedHashMap<>();
    private final HiddenAppDao hiddenAppDao = new HiddenAppDao();
    private final StartMenuPlaySectionDao playSectionDao = new StartMenuPlaySectionDao();
    private AppWidgetHost appWidgetHost;
    /**
     * Colours of the seeded life at a glance tiles, by row.
     */
    private static final String[] LIFE_TILE_COLORS = {"#FFE3A21A", "#FF00A300"};
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read on every onCreate, so a purchase counts from the next start.
        isAdRemoved = PlayBilling.isOwned("no_ads");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        adCount = sharedPreferences.getInt("adCount", 0);
        setContentView(R.layout.activity_main);
        gridLayout = (FrameLayout) findViewById(R.id.grid_layout);
        desktopView = (DesktopView) findViewById(R.id.desktopView);
        // The theme rows load before checkTheme, whose themeInfo.isEmpty() decides whether a
        // stored theme is written out again.
        loadThemeRows();
        // Each registration here must be matched in onDestroy; unregistering a receiver that was
        // never registered throws.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addDataScheme("package");
        registerReceiver(packageRemovedReceiver, removed);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("Msg"));
        CameraImageStore.getInstance().load();
        setUpStartMenu();
        // On the first run, checkTheme and the first draw wait inside
        // addDefaultIconsWhenGridExists, so the theme reaches the default icons too.
        if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
            addDefaultIconsWhenGridExists();
        } else {
            checkTheme(getIntent());
            if (GridSettings.getIsGridInitialised(this)) {
                // post waits for the desktop's layout before drawing.
                desktopView.post(() -> {
                    desktopView.refreshAppGrid();
                    loadPromotionIcon();
                });
            }
        }
        // The interstitial is loaded ahead, so it can be ready by the fifth start.
        if (adsOn()) {
            requestNewInterstitial();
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
        // setIntent makes later getIntent() calls, such as the one after the first-run icons, see
        // this intent.
        setIntent(intent);
        // The desktop is redrawn only when a theme was read.
        if (checkTheme(intent)) {
            desktopView.refreshAppGrid();
        }
    }

    /**
     * The taskbar's Start button and recent apps, and the start menu's list, tiles and widgets.
     */
    private void setUpStartMenu() {
        startMenu = findViewById(R.id.start_menu);
        appsList = (ListView) findViewById(R.id.lv_apps);
        lettersGrid = (GridView) findViewById(R.id.gv_letters);
        widgetsPager = (ViewPager) findViewById(R.id.vp_widgets);
        findViewById(R.id.iv_start).setOnClickListener(v -> showStartMenu(startMenu.getVisibility() != View.VISIBLE));
        appsAdapter = new AppsListAdapter(this, appItems);
        appsList.setAdapter(appsAdapter);
        RecyclerView tiles = (RecyclerView) findViewById(R.id.rv_tiles);
        // Sixty per cent of the dimension getHeightOrWidth gives, divided by a 104 dp step, with
        // at least 2 spans. For example, 1080 px at 3x density gives 648 / 312 = 2.07, so 2 spans.
        final int spans = Math.max(2, (int) (AppUtils.getHeightOrWidth(this, false) * 0.6f / AppUtils.convertDpToPixel(104, this)));
        GridLayoutManager layout = new GridLayoutManager(this, spans);
        // Headers (even view types) take the whole row.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tilesAdapter.getItemViewType(position) % 2 == 0 ? spans : 1;
            }
        });
        tiles.setLayoutManager(layout);
        tiles.setAdapter(tilesAdapter);
        // Two rows are seeded once, when the table is empty. "camera" is a pseudo-package that
        // lifeAtGlanceAppClickListener handles itself.
        if (new StartMenuAppDao().getAll().isEmpty()) {
            new StartMenuAppDao().save("photos", "com.google.android.apps.photos", "");
            new StartMenuAppDao().save("camera", "camera", "");
        }
        loadTiles();
        // Promotion sections arrive later through addStartMenuSection, which redraws the tiles
        // again, so the built-in sections must already be loaded.
        loadPromotionTiles();
        // The host must exist before loadWidgets and before onStart calls startListening.
        appWidgetHost = new AppWidgetHost(this, AppConstants.APPWIDGET_HOST_ID);
        loadWidgets();
        loadRecentApps();
    }

    /**
     * Opens the start menu on a fresh list of the installed apps, or closes it.
     */
    public void showStartMenu(boolean show) {
        // The list is rebuilt on every open, so apps installed or removed since then show
        // correctly.
        if (show) loadApps();
        // The letters grid is closed on both open and close.
        showHideStartMenuGrid(false);
        startMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The taskbar and start menu colours the Colors screen stored; the default ones when none.
     */
    public void applyColors() {
        // The defaults apply only when no colour is stored. A stored value that Color.parseColor
        // cannot read throws here.
        findViewById(R.id.taskbar).setBackgroundColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#FF1F1F1F")));
        startMenu.setBackgroundColor(Color.parseColor(sharedPreferences.getString("startmenu_color", "#F02B2B2B")));
    }

    /**
     * The launcher activities of the installed apps, by label.
     */
    private List<ResolveInfo> installedApps() {
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(apps, (a, b) -> a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString()));
        return apps;
    }

    /**
     * Fills the apps list: a letter heading before the first app of each letter, then its apps.
     */
    private void loadApps() {
        Set<String> hidden = new HashSet<>();
        // Hidden apps stay in the list and are only marked.
        for (HiddenAppInfo app : hiddenAppDao.getAll()) hidden.add(app.pkg);
        appItems.clear();
        // 0 matches no heading character, so the first app always gets a heading. After that, a
        // heading is added whenever the first character differs from the previous app's.
        char letter = 0;
        for (ResolveInfo info : installedApps()) {
            AppItem app = new AppItem();
            app.label = info.loadLabel(getPackageManager()).toString();
            app.info = info.activityInfo;
            app.pkg = info.activityInfo.packageName;
            app.isHidden = hidden.contains(app.pkg);
            // For example, "maps" gives 'M', "3D Viewer" gives '#', and an empty label gives '#'.
            char first = app.label.isEmpty() || !Character.isLetter(app.label.charAt(0)) ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (first != letter) appItems.add(new AlphabetSection(letter = first));
            appItems.add(app);
        }
        appsAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the tiles: life at a glance, play and explore, apps, then the added sections.
     */
    private void loadTiles() {
        tilesAdapter.removeAllSections();
        ArrayList<AppTile> life = new ArrayList<>();
        // Calendar and weather are always the first two tiles, so stored row i sits at adapter
        // position i + 3, after the header; changeAppPopup relies on this.
        life.add(new AppTile("calendar", "", "", -1, LIFE_TILE_COLORS[0], "lifeAtGlance"));
        life.add(new AppTile("weather", "", "", -1, LIFE_TILE_COLORS[0], "lifeAtGlance"));
        List<StartMenuAppInfo> rows = new StartMenuAppDao().getAll();
        for (int i = 0; i < rows.size(); i++) {
            StartMenuAppInfo row = rows.get(i);
            // Only the photos and camera rows get a bundled picture; every other row gets -1.
            int image = row.name.equals("photos") ? R.drawable.photos_tile : row.name.equals("camera") ? R.drawable.camera_menu_icon : -1;
            // Colours alternate by row: LIFE_TILE_COLORS[0], [1], [0], and so on.
            life.add(new AppTile(row.name, row.pkg, row.infoName, image, LIFE_TILE_COLORS[i % LIFE_TILE_COLORS.length], "lifeAtGlance"));
        }
        tilesAdapter.addSection(new ItemSection(this, getString(R.string.life_at_a_glance), life));
        String play = getString(R.string.play_and_explore), apps = getString(R.string.apps);
        ArrayList<AppTile> playTiles = new ArrayList<>(), appTiles = new ArrayList<>();
        for (StartMenuPlaySectionInfo row : playSectionDao.getAll()) {
            playTiles.add(new AppTile(row.name, row.pkg, row.infoName, -1, "#FF107C10", play));
        }
        for (StartMenuAppsSectionInfo row : new Select().from(StartMenuAppsSectionInfo.class).execute()) {
            appTiles.add(new AppTile(row.name, row.pkg, row.infoName, -1, "#FF0063B1", apps));
        }
        tilesAdapter.addSection(new ItemSection(this, play, playTiles));
        tilesAdapter.addSection(new ItemSection(this, apps, appTiles));
        // In a LinkedHashMap, added sections keep the order they first arrived in, and a replaced
        // title keeps its place.
        for (Map.Entry<String, ArrayList<AppTile>> section : extraSections.entrySet()) {
            tilesAdapter.addSection(new ItemSection(this, section.getKey(), section.getValue()));
        }
        tilesAdapter.notifyDataSetChanged();
    }

    /**
     * The stored system widgets, two to a page.
     */
    private void loadWidgets() {
        List<WidgetId> ids = widgetIdsDAO.getAll();
        ArrayList<IdPair> pages = new ArrayList<>();
        // Ids are paired two to a page, and -1 fills an empty second slot. For example, 5 ids give
        // (1,2), (3,4), (5,-1), which is 3 pages.
        for (int i = 0; i < ids.size(); i += 2) {
            pages.add(new IdPair(ids.get(i).widgetId, i + 1 < ids.size() ? ids.get(i + 1).widgetId : -1));
        }
        widgetsPager.setAdapter(new WidgetsPagerAdapter(this, pages, true));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The host listens only between onStart and onStop.
        appWidgetHost.startListening();
        // The colours are set again on every start, so a change made elsewhere shows.
        applyColors();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    public void onBackPressed() {
        if (startMenu.getVisibility() == View.VISIBLE) {
            showStartMenu(false);
        } else {
            super.onBackPressed();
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
        // This retries every 50 ms until the desktop reports its grid initialised.
        gridLayout.postDelayed(() -> {
            if (!GridSettings.getIsGridInitialised(this)) {
                addDefaultIconsWhenGridExists();
                return;
            }
            ArrayList<DesktopItemInfo> icons = new ArrayList<>();
            icons.add(new DesktopItemInfo(getString(R.string.user), "SystemIcon", "user", "computer.user"));
            icons.add(new DesktopItemInfo(getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc"));
            // The bin's picture reflects its contents at first run.
            icons.add(new DesktopItemInfo(getString(R.string.recycle_bin), "SystemIcon", isRecycleBinEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin"));
            DesktopItems.addItems(icons, "Desktop");
            // The first-run flag is cleared only after the icons are added. A run that ends before
            // the grid exists therefore tries again next time.
            editor.putBoolean("isAppLoadingFirstTime", false).apply();
            // The theme is applied after the default icons exist, so they receive it as well.
            checkTheme(getIntent());
            desktopView.refreshAppGrid();
            loadPromotionIcon();
        }, 50);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            gridLayout.postDelayed(new HolderRunnable(new MainActivityHolder(this)), 300);
        }
    }

    /**
     * Re-applies the full-screen flags: no status or navigation bar over the desktop.
     */
    public void setFlags() {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly. Dialogs and popups clear
        // these flags, so they call this again when dismissed.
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
    public boolean isRecycleBinEmpty() {
        String[] names = AppUtils.getRecycleBin().list();
        // A missing or unreadable bin (null list) counts as empty.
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
        // replace keeps at most one explorer window in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.explorer_container, fragment).commit();
    }

    /**
     * Opens what a desktop, folder or menu item names: an app (its notification dot goes), a
     * promotion, a system icon by its pseudo-package, or a file folder by its path.
     */
    public void openItem(AppData app, String time) {
        if (app.isApp) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(app.pkg);
            // A non-empty time comes with the desktop's promotion item. If installed it opens,
            // otherwise the install offer shows; its notification count is not touched.
            if (time != null && !time.isEmpty()) {
                if (launch != null) {
                    start(launch, -1);
                } else {
                    new PromotionInstallDialog(this, app.pkg, R.drawable.transparent, app.name, false).showDialog();
                }
                return;
            }
            startApp(app.pkg, app.infoName);
            setNotiCount(app.pkg, false);
        } else if (app.imageid == R.drawable.dir_icon) {
            openFileExplorer(app.pkg);
        } else {
            // String.valueOf turns a null pkg into "null" instead of making the switch throw. An
            // unmatched pseudo-package does nothing.
            switch (String.valueOf(app.pkg)) {
                case AppConstants.THIS_PC_PKG:
                    openFileExplorer("This PC");
                    break;
                case AppConstants.RECYCLE_BIN_PKG:
                    openFileExplorer(AppUtils.getRecycleBin().getAbsolutePath());
                    break;
                case AppConstants.USER_PKG:
                    openFileExplorer(Environment.getExternalStorageDirectory().getAbsolutePath());
                    break;
                case AppConstants.THEME_PKG:
                    start(new Intent(this, ThemesActivity.class).putExtra("isThemeActivity", true), AppConstants.THEME_ACTIVITY_CODE);
                    // The transition is set right after the start, so it applies to that screen.
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                    break;
                case AppConstants.NETWORK_PKG:
                    start(new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
                    break;
            }
        }
    }

    /**
     * Starts an outside screen, for a result when request is not -1; a toast when none answers.
     */
    private void start(Intent intent, int request) {
        try {
            // A null intent, such as a package with no launch activity, falls through to the
            // toast, as does ActivityNotFoundException. A request of -1 starts without a result.
            if (intent != null) {
                startActivityForResult(intent, request);
                return;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Raises (a notification came) or clears (the app was opened) the notification count on the
     * package's desktop records, and redraws the desktop when one changed.
     */
    private void setNotiCount(String pkg, boolean raise) {
        // Empty slots are skipped; every record of the package, in any folder, counts.
        List<DesktopItemRecord> records = new Select().from(DesktopItemRecord.class).where("pkg = ? and type != ?", pkg, "AppEmpty").execute();
        boolean changed = false;
        for (DesktopItemRecord record : records) {
            // Clearing touches only records that have a count. Opening an app with no dot writes
            // nothing and skips the redraw.
            if (raise || record.noti_count > 0) {
                record.noti_count = raise ? record.noti_count + 1 : 0;
                record.notiColor = ContextCompat.getColor(this, R.color.noti_dot);
                record.save();
                changed = true;
            }
        }
        if (changed) {
            desktopView.refreshAppGrid();
        }
    }

    /**
     * The item takes the first empty desktop slot; with none left, a toast.
     */
    public void addShortcut(DesktopItemInfo item) {
        // addItems returns false when no empty slot is left.
        if (DesktopItems.addItems(new ArrayList<>(Collections.singletonList(item)), "Desktop")) {
            desktopView.refreshAppGrid();
        } else {
            Toast.makeText(this, R.string.shortcut_limit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The system icon's desktop slot becomes empty, and its "present" flag (ShortcutsDialog's)
     * follows, so the dialog can add it again.
     */
    public void removeSysIconShortcut(String label) {
        for (DesktopItemRecord record : DesktopItemRecord.getItemByLabel(label, "Desktop")) {
            record.type = "AppEmpty";
            record.label = "";
            record.save();
        }
        // The label list and the key array are parallel, and an index picks the same item in both.
        // A new system icon needs an entry at the same place in each.
        int i = Arrays.asList(getString(R.string.user), getString(R.string.this_pc), getString(R.string.recycle_bin),
                getString(R.string.network), getString(R.string.theme1)).indexOf(label);
        if (i >= 0) {
            editor.putBoolean(new String[]{"isUserShortcutPresent", "isThisPcShortcutPresent", "isRecycleBinShortcutPresent",
                    "isNetworkShortcutPresent", "isThemesShortcutPresent"}[i], false).commit();
        }
    }

    /**
     * Starts the system's uninstall; the package-removed broadcast or the result then clears the
     * app's desktop records.
     */
    public void uninstallApp(String pkg) {
        // EXTRA_RETURN_RESULT brings a result back under UNINSTALL_REQUEST. Both that result and
        // the package-removed receiver may call removeAppRecords.
        start(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_RETURN_RESULT, true), UNINSTALL_REQUEST);
    }

    /**
     * An uninstalled app leaves the desktop, its Apps and Play and explore tiles and the recent
     * apps.
     */
    private void removeAppRecords(String pkg) {
        // Records are cleared from the desktop first, then from both tile tables and the recents,
        // and each view is redrawn from what remains.
        DesktopItemRecord.deleteItemByPkg(pkg);
        desktopView.refreshAppGrid();
        playSectionDao.deleteItemByPkg(pkg);
        new Delete().from(StartMenuAppsSectionInfo.class).where("Package = ?", pkg).execute();
        new Delete().from(RecentAppInfo.class).where("Package = ?", pkg).execute();
        loadTiles();
        loadRecentApps();
    }

    /**
     * Deletes everything the folder holds, recursively; the folder itself stays.
     */
    public void deleteDirectoryAndFile(File dir) {
        // listFiles() returns null when dir is not a readable directory; then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion empties a subfolder first, because File.delete fails on a folder that
                // still holds entries.
                deleteDirectoryAndFile(file);
            }
            file.delete();
        }
    }

    /**
     * Stores one widget record placed topDp from the top at the desktop's right edge, in both
     * orientations; the caller redraws the desktop.
     */
    public void addWidgetViews(int topDp, int widgetId, boolean isSystemWidget) {
        DesktopItemInfo widget = new DesktopItemInfo();
        widget.type = "AppWidget";
        widget.parentFolder = "Widgets";
        widget.widgetId = widgetId;
        widget.isSystemWidget = isSystemWidget;
        // the widths DesktopItems.getWidget gives the two kinds of widget
        int width = DesktopItems.convertDpToPixel(this, isSystemWidget ? 100 : 220);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The portrait x uses the shorter screen side and the landscape x the longer one. For
        // example, on 1080 x 1920 px at 3x density, a system widget is 300 px wide, so xP = 780
        // and xL = 1620.
        widget.xP = Math.min(metrics.widthPixels, metrics.heightPixels) - width;
        widget.xL = Math.max(metrics.widthPixels, metrics.heightPixels) - width;
        // The widget has the same top in both orientations.
        widget.yP = widget.yL = DesktopItems.convertDpToPixel(this, topDp);
        DesktopItems.saveWidgets(new ArrayList<>(Collections.singletonList(widget)));
    }

    /**
     * The storage, battery and RAM widgets open the matching system settings screen.
     */
    public void openWidgetSettings(String name) {
        // Any name other than storage or battery opens the apps settings.
        start(new Intent(AppConstants.STORAGE.equals(name) ? Settings.ACTION_INTERNAL_STORAGE_SETTINGS
                : AppConstants.BATTERY.equals(name) ? Intent.ACTION_POWER_USAGE_SUMMARY
                : Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), -1);
    }

    /**
     * Asks for the camera; with it, a picture is taken that becomes the wallpaper.
     */
    public void getCameraPermission(boolean flash) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, AppConstants.CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == AppConstants.CAMERA_PERMISSION_REQUEST) {
            takePicture();
        } else if (requestCode == AppConstants.LOCATION_PERMISSION_REQUEST) {
            fetchWeather();
        }
    }

    /**
     * The camera writes the picture into a new gallery entry, read back on its result.
     */
    private void takePicture() {
        // The gallery entry exists before the picture is taken. insert may return null, and the
        // result step then skips it.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), AppConstants.CAPTURE_IMAGE_CODE);
    }

    private void setWallpaper(Uri uri) {
        // try-with-resources closes the stream on both paths.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            WallpaperManager.getInstance(this).setStream(in);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppConstants.SELECT_APPWIDGET:
            case AppConstants.REQUEST_CREATE_APPWIDGET:
                onWidgetResult(requestCode, resultCode, data);
                break;
            case AppConstants.THEME_ACTIVITY_CODE:
                // The default theme is applied only on RESULT_OK with the Themes screen's
                // "isApplyDefaultTheme" set.
                if (resultCode == RESULT_OK && sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {
                    applyDefaultTheme();
                }
                // the default theme resets the stored colours
                applyColors();
                desktopView.refreshAppGrid();
                break;
            case AppConstants.COMPUTER_LAUNCHER_APPS_ACTIVITY_CODE:
            case AppConstants.BACKGROUND_ACTIVITY_CODE:
                desktopView.refreshAppGrid();
                break;
            case AppConstants.COLORS_ACTIVITY:
                applyColors();
                break;
            case AppConstants.CAPTURE_IMAGE_CODE:
                if (cameraUri != null) {
                    if (resultCode == RESULT_OK) {
                        setWallpaper(cameraUri);
                    } else {
                        // When the capture is cancelled, the empty entry takes the picture's place
                        // no longer and is removed.
                        getContentResolver().delete(cameraUri, null, null);
                    }
                }
                break;
            case AppConstants.GALLERY_CODE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    setWallpaper(data.getData());
                }
                break;
            case UNINSTALL_REQUEST:
                // A result also comes when the user cancels, so the records go only when the
                // package no longer has a launch activity.
                if (appToBeDeletedPkg != null && getPackageManager().getLaunchIntentForPackage(appToBeDeletedPkg) == null) {
                    removeAppRecords(appToBeDeletedPkg);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (storageWidget != null) {
            storageWidget.updateStorageWidget();
        }
        if (ramWidget != null) {
            ramWidget.memoryInfo(this);
        }
        // GridSizeDialog asks for the desktop to be rebuilt at its new size: the positions it
        // reset are laid out anew, in each orientation at its next layout.
        if (GridSettings.getRefreshGrid(this)) {
            // The flag is cleared first, so each request rebuilds only once.
            GridSettings.setRefreshGrid(this, false);
            GridSettings.setPortFirstTime(this, true);
            GridSettings.setLandFirstTime(this, true);
            desktopView.refreshAppGrid();
        }
    }

    @Override
    protected void onDestroy() {
        // These calls mirror the registrations in onCreate.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(packageRemovedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    /**
     * The folder menu's Change icon: the applied theme's icons for the folder, as AppMenu offers
     * them for an app, or a toast asking for a theme first.
     */
    public void changeFolderIconDialog(DesktopItemInfo item) {
        // This needs both a theme package and its icon rows loaded.
        if (AppUtils.getThemePkgName(this) != null && themeAppIcons.size() > 0) {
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
        // The flag is consumed, so the same intent seen again through getIntent() after a recreate
        // does not store the theme a second time.
        if (pkg != null && sharedPreferences.getBoolean("isNewIntentCall", false)) {
            editor.putBoolean("isNewIntentCall", false).apply();
            AppUtils.setThemePkgName(this, pkg);
            applyTheme(pkg, true);
        } else if (AppUtils.getThemePkgName(this) != null) {
            // A stored theme is written out only when no rows exist yet; otherwise only the
            // background is read again.
            applyTheme(AppUtils.getThemePkgName(this), themeInfo.isEmpty());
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
            // A missing appfilter gives identifier 0, and getXml then throws. That is caught
            // below, leaving no icons and a null background.
            XmlPullParser xml = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if (xml.getName().equals("iconback")) {
                    int id = res.getIdentifier(xml.getAttributeValue(null, "img1"), "drawable", pkg);
                    // 0 means the theme has no drawable of that name.
                    if (id > 0) {
                        bg = AppUtils.drawableToBmp(this, res.getDrawable(id), 48);
                    }
                } else if (xml.getName().equals("item")) {
                    String component = xml.getAttributeValue(null, "component");
                    String drawable = xml.getAttributeValue(null, "drawable");
                    // For example, "ComponentInfo{com.a.b/com.a.b.Main}" gives "com.a.b". The
                    // slash must come after the brace.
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
        // The background is set even after a failed read; null clears it.
        desktopView.setIconBg(bg);
        if (!store) {
            return;
        }
        // Every record returns to its own icon before the new theme's icons are set.
        DesktopItemRecord.setDefaultIcons();
        Map<String, String> iconOfPkg = new HashMap<>();
        // The deletes and inserts happen in one transaction, so either all of them are stored or
        // none.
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
                // The first item listed for a package sets its desktop icon, while every item
                // still gets a ThemeInfo row.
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
                // A package with no item gets a null icon name here; setMaskForIcons then masks
                // it.
                DesktopItems.updateItem(pkg, iconOfPkg.get(record.pkg), record.label, record.type);
            }
        }
        DesktopItems.updateFolderIcon(pkg, null, "AppFolderIcon");
        DesktopItemRecord.setMaskForIcons();
        // The in-memory lists are reloaded so later checks, such as changeFolderIconDialog and
        // checkTheme's isEmpty, see the new rows.
        loadThemeRows();
    }

    /**
     * The default theme (Themes screen, request 20): no theme package, every icon back to its
     * own, no theme rows, no icon background (the colours the Themes screen reset follow).
     */
    private void applyDefaultTheme() {
        AppUtils.setThemePkgName(this, null);
        DesktopItemRecord.setDefaultIcons();
        new Delete().from(ThemeInfo.class).execute();
        new ThemeAppIconsDao().deleteAll();
        loadThemeRows();
        desktopView.setIconBg(null);
    }

    /**
     * Ads show unless bought away ("no_ads") or switched off ("isAdEnabled", on by default).
     */
    private boolean adsOn() {
        return !isAdRemoved && sharedPreferences.getBoolean("isAdEnabled", true);
    }

    /**
     * GETs a catalogue name for the promotions; an error or a body that does not parse leaves
     * things as they are.
     */
    private void fetchCatalogue(String name, Response.Listener<String> onBody) {
        // The null error listener drops network errors. The catch covers a body that does not
        // parse or lacks fields.
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(AppUtils.catalogueUrl(this, name), body -> {
            try {
                onBody.onResponse(body);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, null));
    }

    /**
     * While ads are on, the first catalogue app ("AppIconsLite") that is neither installed nor
     * the one the user removed ("promotionAppPkg") takes the desktop's ad icon, with its picture.
     */
    private void loadPromotionIcon() {
        if (!adsOn()) {
            return;
        }
        fetchCatalogue(AppConstants.APP_ICONS, body -> {
            String removed = sharedPreferences.getString("promotionAppPkg", "");
            for (AppIconInfo app : new Gson().fromJson(body, AppIconList.class).AppIcons) {
                // Apps that are installed, or that the user removed, are passed over.
                if (app.pkg.equals(removed) || getPackageManager().getLaunchIntentForPackage(app.pkg) != null) {
                    continue;
                }
                // Max width and height of 0 keep the picture at its own size. A failed image load
                // leaves the ad icon unchanged.
                FileExplorerApp.getInstance().addToRequestQueue(new ImageRequest(AppUtils.catalogueUrl(this, "AppIcons/images/" + app.icon + ".png"), bitmap -> {
                    desktopView.adsBitmap = bitmap;
                    DesktopItems.addUpdateAdItem(new DesktopItemInfo(app.title, "AppAdIcon", app.pkg, app.icon, app.time), "Desktop");
                    desktopView.refreshAppGrid();
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
                // Only the first eligible app is fetched.
                return;
            }
        });
    }

    /**
     * While ads are on, the catalogue's new games and new apps become start-menu sections of
     * promotion tiles ("Games_ads", "Apps_ads"). Called once the start menu's own sections exist.
     */
    public void loadPromotionTiles() {
        if (!adsOn()) {
            return;
        }
        // These are two separate requests; each section appears when its answer arrives, in
        // arrival order.
        fetchCatalogue(AppConstants.APP_NEW_GAMES, body -> addPromotionSection(R.string.new_games, new Gson().fromJson(body, NewGamesList.class).NewGames, "Games_ads"));
        fetchCatalogue(AppConstants.APP_NEW_APPS, body -> addPromotionSection(R.string.new_apps, new Gson().fromJson(body, NewAppsList.class).NewApps, "Apps_ads"));
    }

    private void addPromotionSection(int title, List<AppTheme> apps, String sectionName) {
        ArrayList<AppTile> tiles = new ArrayList<>();
        for (AppTheme app : apps) {
            tiles.add(new AppTile(app.name, app.pkg, app.image, sectionName));
        }
        addStartMenuSection(getString(title), tiles);
    }

    /**
     * The weather widget and tile: with location permission, fetches the weather at the last
     * known location; without, asks for it first.
     */
    public void getLocationPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fetchWeather();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstants.LOCATION_PERMISSION_REQUEST);
        }
    }

    /**
     * GETs the weather at the last known location (base in preference "weatherBaseUrl", else
     * AppConstants.WEATHER_API) and stores it where the weather widget and tile read it.
     */
    @SuppressLint("MissingPermission")
    private void fetchWeather() {
        if (!AppUtils.isOnline(this)) {
            Toast.makeText(this, R.string.internet_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Only enabled providers are asked, and the first non-null last-known fix wins.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        if (location == null) {
            Toast.makeText(this, R.string.location_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // The base must end just before the latitude value, since "&lon=" and "&appid=" follow it.
        String url = sharedPreferences.getString("weatherBaseUrl", AppConstants.WEATHER_API) + location.getLatitude()
                + "&lon=" + location.getLongitude()
                + "&appid=" + AppConstants.WEATHER_API_KEY[new Random().nextInt(AppConstants.WEATHER_API_KEY.length)];
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(url, body -> {
            WeatherInfo info = new WeatherInfo();
            try {
                WeatherResponse response = new Gson().fromJson(body, WeatherResponse.class);
                info.setLocation(response.getName());
                info.setTemperature(response.getMain().getTemp());
                // An empty weather list or a missing field throws here and ends in the error
                // toast, leaving the stored weather as it was.
                info.setWeatherConditionString(response.getWeather().get(0).getMain());
                info.setWeatherIcon(response.getWeather().get(0).getIcon());
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.weather_error, Toast.LENGTH_LONG).show();
                return;
            }
            AppUtils.storeWeatherInfo(this, info);
            if (weatherWidget != null) {
                weatherWidget.updateWeather(info, this);
            }
            // The tiles are redrawn so the weather tile reads the newly stored values.
            tilesAdapter.notifyDataSetChanged();
        }, error -> Toast.makeText(this, R.string.weather_error, Toast.LENGTH_LONG).show()));
    }

    /**
     * Loads the next interstitial ad; InterstitialAdListener asks for a new
     * one each time one closes.
     */
    public void requestNewInterstitial() {
        // A single ad object is created once and reused for every load.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new InterstitialAdListener(this));
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * While ads are on, every fifth app started from the start list shows the interstitial.
     * Called from listClickListener, before AppsListAdapter counts that start in adCount.
     */
    public void showInterstitialEveryFifth() {
        // adCount is checked before this start is counted. For adCount 0 to 3 nothing shows; at 4
        // (the fifth start) the ad shows, and next at 9.
        if (adsOn() && (adCount + 1) % 5 == 0 && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Shows the letters of the apps list in a grid over it; a letter scrolls the list to its
     * heading.
     */
    public void loadStartMenuGridView() {
        ArrayList<AlphabetIndex> letters = new ArrayList<>();
        for (int i = 0; i < appItems.size(); i++) {
            if (appItems.get(i).isSection()) {
                // i is the heading's position in the list, which is what scrollListView needs.
                letters.add(new AlphabetIndex(String.valueOf(((AlphabetSection) appItems.get(i)).getAlphabet()), i));
            }
        }
        lettersGrid.setAdapter(new StartMenuGridAdapter(this, letters));
        showHideStartMenuGrid(true);
    }

    public void showHideStartMenuGrid(boolean show) {
        lettersGrid.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void scrollListView(int position) {
        appsList.setSelection(position);
    }

    /**
     * Records the app as the newest recent app (an older row of it goes) and redraws the strip.
     */
    public void addRecentApp(AppData app) {
        // Rows are matched by package and activity, so two activities of one package are separate
        // recent apps.
        new Delete().from(RecentAppInfo.class).where("Package = ? AND Info = ?", app.pkg, app.infoName).execute();
        RecentAppInfo newest = new Select().from(RecentAppInfo.class).orderBy("position DESC").executeSingle();
        RecentAppInfo row = new RecentAppInfo();
        // The new row goes one above the highest position, or 0 when the table is empty. Since the
        // strip sorts by position descending, it shows first.
        row.setRecentAppPackageTable(app.name, app.pkg, app.infoName, app.isApp, newest == null ? 0 : newest.position + 1);
        row.save();
        loadRecentApps();
    }

    private void loadRecentApps() {
        LinearLayout strip = (LinearLayout) findViewById(R.id.ll_recent_apps);
        strip.removeAllViews();
        int size = (int) AppUtils.convertDpToPixel(40, this), pad = (int) AppUtils.convertDpToPixel(6, this);
        for (RecentAppInfo app : new Select().from(RecentAppInfo.class).orderBy("position DESC").execute()) {
            ActivityInfo info = AppUtils.getActivityInfo(this, app.pkg, app.infoName);
            // Rows whose activity no longer resolves are skipped but stay stored.
            if (info == null) continue;
            ImageView icon = new ImageView(this);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageDrawable(info.loadIcon(getPackageManager()));
            icon.setOnClickListener(v -> startApp(app.pkg, app.infoName));
            strip.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void listClickListener(int position) {
        // position must be an app row; a heading row would fail this cast.
        AppItem app = (AppItem) appItems.get(position);
        startApp(app.pkg, app.info.name);
        showStartMenu(false);
        // This runs after the start, and before AppsListAdapter counts it in adCount.
        showInterstitialEveryFifth();
    }

    /**
     * Starts an activity of an installed app; an empty activity name starts the package's own
     * launch activity.
     */
    private void startApp(String pkg, String infoName) {
        start(infoName == null || infoName.isEmpty() ? getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, infoName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    public void listLongClickShowPopup(View view, final AppItem appItem, int position) {
        PopupMenu popup = popup(view, R.string.add_to_desktop, R.string.pin_to_start, R.string.pin_to_play_and_explore,
                appItem.isHidden ? R.string.unhide : R.string.hide, R.string.uninstall);
        popup.setOnMenuItemClickListener(item -> {
            String infoName = appItem.info.name;
            switch (item.getItemId()) {
                case R.string.add_to_desktop:
                    // Under a theme the app comes as applyTheme leaves the others: the theme's
                    // icon for its package, else masked.
                    String theme = AppUtils.getThemePkgName(this);
                    // The icon comes from the first ThemeInfo row of the package, as in
                    // applyTheme.
                    ThemeInfo icon = new Select().from(ThemeInfo.class).where("pkgName = ?", appItem.pkg).executeSingle();
                    addShortcut(theme == null ? new DesktopItemInfo(appItem.label, "AppIcon", appItem.pkg, infoName, appItem.isHidden)
                            : new DesktopItemInfo(appItem.label, "AppIcon", appItem.pkg, infoName, appItem.isHidden, 0,
                            true, icon == null, theme, icon == null ? null : icon.iconName));
                    break;
                case R.string.pin_to_start:
                    // Duplicates are checked by activity name only.
                    if (new Select().from(StartMenuAppsSectionInfo.class).where("Info = ?", infoName).executeSingle() == null) {
                        StartMenuAppsSectionInfo row = new StartMenuAppsSectionInfo();
                        row.setStartMenuAppsSectionTable(appItem.label, appItem.pkg, infoName);
                        row.save();
                    }
                    loadTiles();
                    break;
                case R.string.pin_to_play_and_explore:
                    if (playSectionDao.getItem(infoName) == null) {
                        playSectionDao.save(appItem.label, appItem.pkg, infoName);
                    }
                    loadTiles();
                    break;
                case R.string.uninstall:
                    appToBeDeletedPkg = appItem.pkg;
                    uninstallApp(appItem.pkg);
                    break;
                default:
                    // The default branch covers both Hide and Unhide.
                    if (appItem.isHidden) {
                        hiddenAppDao.deleteItem(appItem.pkg);
                    } else {
                        hiddenAppDao.save(appItem.label, appItem.pkg);
                    }
                    // Every row of the package flips, not only this activity's.
                    for (ListItem row : appItems) {
                        if (!row.isSection() && ((AppItem) row).pkg.equals(appItem.pkg)) {
                            ((AppItem) row).isHidden = !appItem.isHidden;
                        }
                    }
                    appsAdapter.notifyDataSetChanged();
            }
            return true;
        });
        popup.show();
    }

    /**
     * A popup on the view with one row per string, each row's id its string's id.
     */
    private PopupMenu popup(View view, int... titles) {
        PopupMenu popup = new PopupMenu(this, view);
        // Each item's id is its string id, so click handlers switch on R.string ids.
        for (int title : titles) popup.getMenu().add(Menu.NONE, title, Menu.NONE, title);
        // Closing a popup brings the system bars back, so the flags are set again.
        popup.setOnDismissListener(menu -> setFlags());
        return popup;
    }

    /**
     * A life at a glance tile: "camera" opens the camera, an installed app starts, and a missing
     * one is offered for install.
     */
    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int image) {
        // The "camera" pseudo-package is handled before any install lookup.
        if (pkg.equals("camera")) {
            try {
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.camera_not_found, Toast.LENGTH_LONG).show();
                return;
            }
        } else if (infoName != null && !infoName.isEmpty() ? AppUtils.getActivityInfo(this, pkg, infoName) != null
                : getPackageManager().getLaunchIntentForPackage(pkg) != null) {
            startApp(pkg, infoName);
        } else {
            new PromotionInstallDialog(this, pkg, image, name, false).showDialog();
            return;
        }
        // The menu closes only after something was started.
        showStartMenu(false);
    }

    /**
     * "Change app" on a life at a glance tile: the app picked from the installed ones takes the
     * tile's row. The row is found by the tile's place, as two tiles may hold the same app: the
     * section's header, calendar and weather come before the stored rows.
     */
    public void changeAppPopup(View view, final String name, String pkg, String infoName, boolean isLifeAtGlance, int image) {
        // The three items before the stored rows are the header, calendar and weather, so the
        // first stored row (adapter position 3) gets index 0. This holds only while life at a
        // glance is the first section.
        final int index = ((RecyclerView) findViewById(R.id.rv_tiles)).getChildAdapterPosition(view) - 3;
        PopupMenu popup = popup(view, R.string.change_app);
        popup.setOnMenuItemClickListener(item -> {
            final List<ResolveInfo> apps = installedApps();
            String[] labels = new String[apps.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = apps.get(i).loadLabel(getPackageManager()).toString();
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setTitle(R.string.change_app).setItems(labels, (d, which) -> {
                        // The rows are read again at pick time, in the same order loadTiles used.
                        StartMenuAppInfo row = new StartMenuAppDao().getAll().get(index);
                        row.setStartMenuAppPackageTable(labels[which], apps.get(which).activityInfo.packageName, apps.get(which).activityInfo.name);
                        row.save();
                        loadTiles();
                    }).create();
            dialog.setOnDismissListener(d -> setFlags());
            dialog.show();
            return true;
        });
        popup.show();
    }

    /**
     * "Unpin from Start" on a tile of the Apps or the Play and explore section.
     */
    public void appsAndPlaySectionPopup(View view, final AppTile tile, int position, final String section) {
        PopupMenu popup = popup(view, R.string.unpin_from_start);
        popup.setOnMenuItemClickListener(item -> {
            // The section is recognised by its displayed title.
            if (section.equals(getString(R.string.apps))) {
                new Delete().from(StartMenuAppsSectionInfo.class).where("Info = ?", tile.infoName).execute();
            } else {
                playSectionDao.deleteItem(tile.infoName);
            }
            loadTiles();
            return true;
        });
        popup.show();
    }

    /**
     * Adds a section of tiles to the start menu, after the built-in ones, and redraws the tiles;
     * a section of the same title is replaced.
     */
    public void addStartMenuSection(String title, ArrayList<AppTile> tiles) {
        extraSections.put(title, tiles);
        loadTiles();
    }

    /**
     * Asks the system to pick a widget for a newly allocated id; onActivityResult stores it.
     */
    public void selectWidget() {
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        // The id is allocated now; if the pick is cancelled, onWidgetResult releases it.
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
        startActivityForResult(pick, AppConstants.SELECT_APPWIDGET);
    }

    public void createWidget(int widgetId, LinearLayout into) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        into.removeAllViews();
        into.addView(appWidgetHost.createView(this, widgetId, info));
    }

    public void deleteWidget(int widgetId) {
        appWidgetHost.deleteAppWidgetId(widgetId);
        widgetIdsDAO.deleteItem(widgetId);
        loadWidgets();
    }

    /**
     * A picked system widget is configured first when it asks to be, then stored and shown.
     */
    private void onWidgetResult(int requestCode, int resultCode, Intent data) {
        int widgetId = data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Without an id there is nothing to store or release.
        if (widgetId == -1) return;
        if (resultCode != RESULT_OK) {
            // A cancelled pick or configuration releases the id, so the host keeps no unused
            // widget.
            appWidgetHost.deleteAppWidgetId(widgetId);
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        // Only a first pick whose widget has a configure screen goes there. That screen answers as
        // REQUEST_CREATE_APPWIDGET and is stored on this path's else branch.
        if (requestCode == AppConstants.SELECT_APPWIDGET && info != null && info.configure != null) {
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure);
            startActivityForResult(configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), AppConstants.REQUEST_CREATE_APPWIDGET);
        } else {
            widgetIdsDAO.save(widgetId);
            loadWidgets();
        }
    }
}
