/*
 * Points the app's catalogue and weather base URLs at a ContentServer that serves a folder of stub
 * files on a free loopback port, then checks what the themes tabs, the live wallpaper and lock
 * screen lists, the desktop promotion icon and the weather widget and tile show. serve() restarts
 * the server on another folder and rewrites both preferences, so a test can swap what is served;
 * stopServer ends it after each test. Fetches finish later, so waitFor advances the main looper in
 * 20 ms steps and sleeps between checks. texts() reads a list by binding a fresh holder for each
 * adapter position instead of reading laid-out rows.
 */
package com.fenvitra.computer.win10;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitra.computer.win10.activity.LiveWallpaperActivity;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.activity.ThemesActivity;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Catalogue lists, the promotion icon and the weather, fetched from stubs/server's ContentServer
 * started on a free loopback port that the preferences point at.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkContentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // A relative path, resolved against the working directory the tests run in.
        serve(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(File dir) throws Exception {
        // Stops any earlier server so only one runs, the one stopServer closes.
        if (server != null) server.stop(0);
        // Port 0 lets the server bind any free port, which is read back to build both URLs.
        server = ContentServer.start(0, dir);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit() stores both URLs synchronously, before any activity built afterwards reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("catalogueBaseUrl", host + "/api/")
                .putString("weatherBaseUrl", host + "/weather?lat=").commit();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 20 ms looper time plus a 20 ms sleep, so about six seconds of real
        // time at most before fail().
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** What each row of the list shows in the view with that id, bound as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type, so header and item rows of
            // sectioned adapters bind correctly; a row without the requested id gives null.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    private static List<String> themeTab(ThemesActivity activity, String url) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A tab's fragment is matched by the url argument it was created with and must already
            // have a view; if none matches yet, an empty list is returned so waitFor keeps
            // polling.
            if (fragment.getView() != null && url.equals(fragment.getArguments().getString("url"))) {
                return texts(fragment.getView().findViewById(R.id.recycler), R.id.launcher_name);
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void themesFirstTabListsDefaultThenFetchedThemesAndPopularTabFetchesThemePopular() throws Exception {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Both tabs must reach three rows: a Default entry followed by the two themes fetched for
        // that tab.
        waitFor(() -> themeTab(activity, "ThemeNewLite").size() == 3 && themeTab(activity, "ThemePopular").size() == 3);
        assertEquals(Arrays.asList("Default", "Aurora", "Dusk"), themeTab(activity, "ThemeNewLite"));
        assertEquals(Arrays.asList("Default", "Classic Blue", "Graphite"), themeTab(activity, "ThemePopular"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
    }

    /**
     * fetchString names the resource the activity asks for; the served file is named after it, so
     * LiveWallpaper reads LiveWallpaper.json from the served folder.
     */
    private static RecyclerView wallpapers(String fetchString) {
        return Robolectric.buildActivity(LiveWallpaperActivity.class, new Intent().putExtra("fetchString", fetchString))
                .setup().get().findViewById(R.id.recycler);
    }

    @Test
    public void lockScreenListFillsFromAppLockScreen() throws Exception {
        RecyclerView list = wallpapers("AppLockScreen");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Slide Lock", "Pin Lock"), texts(list, R.id.launcher_name));
    }

    @Test
    public void badBodyAddsNoWallpaperEmptyListShowsToastAndErrorShowsToast() throws Exception {
        File wallpaper = new File(tmp.getRoot(), "LiveWallpaper.json");
        // A body that is not JSON is dropped silently: once the loading dialog closes the list is
        // empty and no toast has been shown.
        Files.write(wallpaper.toPath(), "<html>gateway error</html>".getBytes());
        serve(tmp.getRoot());
        RecyclerView list = wallpapers("LiveWallpaper");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());

        // A valid body whose array is empty shows the no-wallpapers toast instead.
        Files.write(wallpaper.toPath(), "{\"LiveWallpaper\": []}".getBytes());
        wallpapers("LiveWallpaper");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No wallpapers to show at the moment.", ShadowToast.getTextOfLatestToast());

        wallpapers("AppLockScreen"); // not on this server: 404
        // The toast count is cumulative, so the network error toast is the second one shown.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    private static DesktopItemInfo adIcon() {
        // Returns the first AppAdIcon on the desktop in ascending order, or null when none is
        // stored.
        for (DesktopItemInfo item : DesktopItems.getData("Desktop", "ASC")) {
            if ("AppAdIcon".equals(item.type)) return item;
        }
        return null;
    }

    @Test
    public void promotionIconSkipsInstalledAppAndRemoveKeepsItAwayOnNextFetch() throws Exception {
        // Registers a MAIN/LAUNCHER activity so the package manager reports com.example.notespad
        // as installed and launchable.
        ComponentName notes = new ComponentName("com.example.notespad", "com.example.notespad.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> adIcon() != null);
        DesktopItemInfo ad = adIcon();
        assertEquals("com.example.calcpro", ad.pkg); // the first, Notes Pad, is installed
        // The promoted app's bitmap must be loaded on the desktop view as well.
        assertNotNull(main.desktopView.adsBitmap);

        // Long press on the icon opens its menu; the second row removes it.
        main.desktopView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ad.xP + 5, ad.yP + 5, 0));
        // The down event lands five pixels inside the icon's top-left corner before the long
        // click, so the menu that opens belongs to the icon.
        main.desktopView.performLongClick();
        ((ViewGroup) main.desktopView.findViewById(R.id.menu_container)).getChildAt(1).performClick();
        // Removing the icon deletes its stored AppAdIcon record.
        assertNull(adIcon());

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> adIcon() != null);
        // The next MainActivity fetches again; with com.example.notespad installed and
        // com.example.calcpro removed, com.example.taskboard must be the one promoted.
        assertEquals("com.example.taskboard", adIcon().pkg);
    }

    private static String find(View view, Function<View, String> probe) {
        // Depth-first search that stops at the first view for which probe returns non-null.
        String found = probe.apply(view);
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), probe);
        }
        return found;
    }

    /** The temperature the weather tile of the start menu's tiles shows. */
    private static String weatherTile(MainActivity main) {
        return find(main.getWindow().getDecorView(), view -> {
            // Views that are not RecyclerViews with a sectioned adapter give null, so the search
            // moves on.
            if (!(view instanceof RecyclerView) || !(((RecyclerView) view).getAdapter() instanceof SectionedRecyclerViewAdapter)) return null;
            List<String> places = texts((RecyclerView) view, R.id.tv_weather_loc);
            // The weather tile is the row whose location reads 10.0N 20.0E; its temperature is
            // taken from the same position in a second binding pass.
            int tile = places.indexOf("10.0N 20.0E");
            return tile < 0 ? null : texts((RecyclerView) view, R.id.tv_temp).get(tile);
        });
    }

    private static String widget(MainActivity main, int id) {
        return ((TextView) main.desktopView.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherTileAndWidgetShowFetchedPlaceAndTemperatureInCelsiusThenFahrenheit() throws Exception {
        // Grants coarse location and feeds a network fix at latitude 10 and longitude 20, which
        // the app shows as 10.0N 20.0E.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(10);
        here.setLongitude(20);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.addWidgetViews(103, DesktopItems.WEATHER_WIDGET_ID, false);
        // weatherWidget is set once the widget's views exist, so the test waits for it before
        // fetching.
        waitFor(() -> main.weatherWidget != null);

        main.getLocationPermission(); // the server answers 298 K at latitude 10
        // 298 K is about 24.85 °C and 76.73 °F, shown in whole degrees as 25°C and then 77°F.
        waitFor(() -> "25°C".equals(widget(main, R.id.tv_temp)));
        assertEquals("10.0N 20.0E", widget(main, R.id.tv_weather_loc));
        assertEquals("25°C", weatherTile(main));

        // After the unit preference changes, a second getLocationPermission call makes both views
        // show the new unit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFahrenheitUnit", true).commit();
        main.getLocationPermission();
        waitFor(() -> "77°F".equals(widget(main, R.id.tv_temp)));
        assertEquals("77°F", weatherTile(main));
    }
}
