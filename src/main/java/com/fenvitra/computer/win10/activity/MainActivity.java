package com.fenvitra.computer.win10.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvitra.computer.win10.FileExplorerApp;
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
import com.fenvitra.computer.win10.util.BlurSettings;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
    public InterstitialAd mInterstitialAd;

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
            desktopView.post(() -> {
                desktopView.refreshAppGrid();
                loadPromotionIcon();
            });
        }
        if (adsOn()) {
            requestNewInterstitial();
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
            loadPromotionIcon();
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
                if (app.pkg.equals(removed) || getPackageManager().getLaunchIntentForPackage(app.pkg) != null) {
                    continue;
                }
                FileExplorerApp.getInstance().addToRequestQueue(new ImageRequest(AppUtils.catalogueUrl(this, "AppIcons/images/" + app.icon + ".png"), bitmap -> {
                    desktopView.adsBitmap = bitmap;
                    DesktopItems.addUpdateAdItem(new DesktopItemInfo(app.title, "AppAdIcon", app.pkg, app.icon, app.time), "Desktop");
                    desktopView.refreshAppGrid();
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.LOCATION_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchWeather();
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
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        if (location == null) {
            Toast.makeText(this, R.string.location_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        String url = sharedPreferences.getString("weatherBaseUrl", AppConstants.WEATHER_API) + location.getLatitude()
                + "&lon=" + location.getLongitude()
                + "&appid=" + AppConstants.WEATHER_API_KEY[new Random().nextInt(AppConstants.WEATHER_API_KEY.length)];
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(url, body -> {
            WeatherInfo info = new WeatherInfo();
            try {
                WeatherResponse response = new Gson().fromJson(body, WeatherResponse.class);
                info.setLocation(response.getName());
                info.setTemprature(response.getMain().getTemp());
                info.setWeatherConditiongString(response.getWeather().get(0).getMain());
                info.setWeatherIcon(response.getWeather().get(0).getIcon());
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.weather_error, Toast.LENGTH_LONG).show();
                return;
            }
            AppUtils.StoreWeatherInfo(this, info);
            if (weatherWidget != null) {
                weatherWidget.updateWeather(info, this);
            }
        }, error -> Toast.makeText(this, R.string.weather_error, Toast.LENGTH_LONG).show()));
    }

    /**
     * Loads the next interstitial through the ads stand-in; InterstitialAdListener asks for a new
     * one each time one closes.
     */
    public void requestNewInterstitial() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new InterstitialAdListener(this));
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * While ads are on, every fifth app started from the start list shows the interstitial.
     * Called from listClickListener, before AppsListAdapter counts that start in count.
     */
    public void showInterstitialEveryFifth() {
        if (adsOn() && (count + 1) % 5 == 0 && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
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
