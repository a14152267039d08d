/*
 * Drives MainActivity's start menu under Robolectric with three fake launcher apps installed.
 * Tests reach the app list through its row views, reach the popup menus through the latest
 * ShadowPopupMenu, and reach the tiles through the RecyclerView's adapter positions. After each
 * step they check both the views and the ActiveAndroid tables. Each test first installs the apps,
 * then builds the activity and opens the menu with the start button. A test that clicks something
 * must idle the main looper before it checks, because the launcher posts its work there.
 */
package com.fenvitra.computer.win10;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.data.HiddenAppDao;
import com.fenvitra.computer.win10.data.RecentAppInfo;
import com.fenvitra.computer.win10.data.StartMenuAppDao;
import com.fenvitra.computer.win10.data.StartMenuAppsSectionInfo;
import com.fenvitra.computer.win10.data.StartMenuPlaySectionDao;
import com.fenvitra.computer.win10.icon.AppIconRequestHandler;
import com.fenvitra.computer.win10.model.AlphabetSection;
import com.fenvitra.computer.win10.model.AppItem;
import com.squareup.picasso.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start menu, its tiles, the taskbar and the system widgets, driven through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartMenuTest {
    /**
     * Rebuilt for each test in setUp. One test replaces it to check colours read at creation.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The apps are installed before MainActivity is built, so its first app list already holds
        // them.
        for (String name : new String[]{"Mail", "Notes", "Zoom"}) install(name);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clicking the start button opens the start menu that every test works in.
        main.findViewById(R.id.iv_start).performClick();
        idle();
    }

    private static void install(String label) {
        // The package is com.ex. plus the lower-cased label, and the activity is package.Main. For
        // example, Mail gives com.ex.mail and com.ex.mail.Main.
        String pkg = "com.ex." + label.toLowerCase();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        // A MAIN/LAUNCHER filter is what lets the launcher's query for launchable activities
        // return this one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateActivity(activity);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    private static void idle() {
        // 200 ms on the main looper is long enough for the delayed work these tests wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.lv_apps);
    }

    /** The list row showing this label. */
    private View row(String label) {
        ListView list = list();
        // Only laid-out child rows are searched, so a row scrolled out of view is not found and
        // the search fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null && name.getText().toString().equals(label)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Menu items are looked up by a string resource id, which the launcher's popups use as item
     * ids.
     */
    private static void choose(int title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(title);
        // The click listener is called directly, which stands in for a tap on the shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    private View tile(int adapterPosition) {
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rv_tiles);
        // findViewHolderForAdapterPosition returns null for a tile that is not bound, so a wrong
        // position fails here.
        return tiles.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void listShowsAppsAndAClickStartsOneAndRecordsItRecent() throws Exception {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            // Section headers appear as [letter] and apps as their label with a comma, so the
            // string records both grouping and order.
            shown.append(item instanceof AlphabetSection ? "[" + ((AlphabetSection) item).getAlphabet() + "]" : ((AppItem) item).label + ",");
        }
        // The launcher itself is listed as an app under C, ahead of the three installed apps.
        assertEquals("[C]Computer Launcher,[M]Mail,[N]Notes,[Z]Zoom,", shown.toString());
        for (String label : new String[]{"Notes", "Mail", "Notes"}) {
            row(label).performClick();
            // Starting an app hides the start menu, so it is reopened before the next click.
            assertEquals(View.GONE, main.findViewById(R.id.start_menu).getVisibility());
            main.findViewById(R.id.iv_start).performClick();
            idle();
        }
        // The first two started intents, Notes and Mail, are discarded to reach the third one.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivity();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.ex.notes", "com.ex.notes.Main"), started.getComponent());
        // Newest first, no repeats.
        List<RecentAppInfo> recent = new Select().from(RecentAppInfo.class).orderBy("position DESC").execute();
        // Notes was started twice but holds one row. Its row has the highest position, which marks
        // it as the newest.
        assertEquals(2, recent.size());
        assertEquals("com.ex.notes", recent.get(0).pkg);
        // The recent strip shows one view for each of the two recent apps.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_recent_apps)).getChildCount());
        // the icon of an app that the list no longer holds fails to load
        assertNull(new AppIconRequestHandler(main, new ArrayList<>()).load(new Request.Builder(AppIconRequestHandler.getUri("Mailcom.ex.mail")).build(), 0));
    }

    @Test
    public void everyFifthStartShowsTheInterstitialThenOffersRemoveAds() {
        for (int i = 1; i <= 5; i++) {
            // Checking at the top of each pass proves no dialog appeared after starts one to four.
            org.junit.Assert.assertNull(ShadowAlertDialog.getLatestAlertDialog());
            row("Mail").performClick();
            main.findViewById(R.id.iv_start).performClick();
            idle();
        }
        // After the fifth start, the latest dialog offers Remove Ads.
        assertEquals("Remove Ads", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void headerShowsTheLetterGridAndALetterScrollsTheList() {
        // The loop installs Ap, Bpp through Ypp, after setUp has built the activity. Closing and
        // reopening the menu has to pick them up, because the letter grid test needs a long list.
        for (char c = 'A'; c <= 'Y'; c++) install(c + "pp");
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.start_menu).getVisibility());
        main.findViewById(R.id.iv_start).performClick();
        idle();
        // Child 0 is the first section header, and clicking it opens the letter grid.
        list().getChildAt(0).performClick();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gv_letters);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid starts at A, so index 12 is the thirteenth letter, M.
        View letterM = grid.getChildAt(12);
        assertEquals("M", ((TextView) letterM).getText().toString());
        letterM.performClick();
        idle();
        assertEquals(View.GONE, grid.getVisibility());
        Object first = list().getAdapter().getItem(list().getFirstVisiblePosition());
        // Picking M closes the grid and scrolls the list so that the M header is the first visible
        // item.
        assertEquals('M', ((AlphabetSection) first).getAlphabet());
    }

    @Test
    public void pinToStartAddsAnAppsTileAndUnpinRemovesIt() {
        // the long presses are consumed, so no click starts the app behind the popup
        assertTrue(row("Mail").performLongClick());
        choose(R.string.pin_to_start);
        assertEquals(1, new Select().from(StartMenuAppsSectionInfo.class).execute().size());
        // life at a glance: header, calendar, weather, photos, camera; play: header; apps: header, Mail
        View mail = tile(7);
        assertTrue(mail.performLongClick());
        choose(R.string.unpin_from_start);
        assertEquals(0, new Select().from(StartMenuAppsSectionInfo.class).execute().size());
        // Seven tiles remain: the five life-at-a-glance tiles and the headers of the play and apps
        // sections.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_tiles)).getAdapter().getItemCount());
    }

    @Test
    public void hideMarksTheRowAndUnhideClearsIt() {
        // Hiding stores the package but keeps the row in the list, marked by its hidden icon, so
        // the same row can be unhidden.
        row("Zoom").performLongClick();
        choose(R.string.hide);
        assertEquals("com.ex.zoom", new HiddenAppDao().getAll().get(0).pkg);
        assertEquals(View.VISIBLE, row("Zoom").findViewById(R.id.iv_hidden_icon).getVisibility());
        row("Zoom").performLongClick();
        choose(R.string.unhide);
        assertEquals(0, new HiddenAppDao().getAll().size());
        assertEquals(View.GONE, row("Zoom").findViewById(R.id.iv_hidden_icon).getVisibility());
    }

    /** Change app on the tile at this adapter position, picking the chooser's row. */
    private void changeApp(int tile, int app) {
        // The chooser's row order makes index 1 Mail and index 2 Notes, as the stored packages in
        // the test below show.
        tile(tile).performLongClick();
        choose(R.string.change_app);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(app);
        idle();
    }

    @Test
    public void changeAppReplacesALifeAtAGlanceTile() {
        // Photos is tile 3 and now holds Notes. Camera, tile 4, is given Notes and then Mail.
        changeApp(3, 2);
        // the camera tile, once it holds the same app as the photos tile, changes alone
        changeApp(4, 2);
        changeApp(4, 1);
        // There is one StartMenuAppDao row per changed tile, in the order the tiles were changed:
        // photos first, then camera.
        assertEquals("com.ex.notes", new StartMenuAppDao().getAll().get(0).pkg);
        assertEquals("com.ex.mail", new StartMenuAppDao().getAll().get(1).pkg);
        tile(3).performClick();
        // A changed tile starts its new app.
        assertEquals(new ComponentName("com.ex.notes", "com.ex.notes.Main"), shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void anUninstalledAppLeavesItsTilesAndTheRecentApps() {
        // Mail is pinned to both sections and then started, so it is in every place the removal
        // has to clear.
        row("Mail").performLongClick();
        choose(R.string.pin_to_start);
        row("Mail").performLongClick();
        choose(R.string.pin_to_play_and_explore);
        row("Mail").performClick();
        // The package: URI names the removed app the way the system's removal broadcast does.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.ex.mail")));
        idle();
        assertEquals(0, new Select().from(StartMenuAppsSectionInfo.class).execute().size());
        assertEquals(0, new StartMenuPlaySectionDao().getAll().size());
        assertEquals(0, new Select().from(RecentAppInfo.class).execute().size());
        // The tiles go back to the seven fixed ones, and the recent strip is empty.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_tiles)).getAdapter().getItemCount());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_recent_apps)).getChildCount());
    }

    /** Picks a widget through the system's picker; returns its id. */
    private int pickWidget(ComponentName configure) {
        // selectWidget allocates a widget id and sends it with the system's pick action.
        main.selectWidget();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // The test reads back the allocated id, with -1 when it is missing, and binds a provider
        // to it in the shadow AppWidgetManager. It then returns RESULT_OK with that id, as the
        // picker would.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.ex.clock", "com.ex.clock.Widget");
        info.configure = configure;
        shadowOf(AppWidgetManager.getInstance(main)).addBoundWidget(id, info);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        return id;
    }

    @Test
    public void aPickedSystemWidgetShowsInThePagerAndItsRemoveButtonDeletesIt() {
        // A null configure activity means the widget is stored right after it is picked.
        int id = pickWidget(null);
        assertEquals(id, main.widgetIdsDAO.getAll().get(0).widgetId);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_widgets);
        View page = pager.getChildAt(0);
        // The first pager page holds the widget view in its first slot.
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.ll_widget_one)).getChildCount());
        page.findViewById(R.id.iv_remove_widget_one).performClick();
        idle();
        assertEquals(0, main.widgetIdsDAO.getAll().size());
        // Removing the only widget deletes its row and leaves the pager with no pages.
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void aWidgetThatNeedsConfiguringIsStoredOnlyOnceConfigured() {
        int id = pickWidget(new ComponentName("com.ex.clock", "com.ex.clock.Configure"));
        // A provider with a configure activity leads to a second request for
        // ACTION_APPWIDGET_CONFIGURE, and nothing is stored yet.
        Intent configure = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(0, main.widgetIdsDAO.getAll().size());
        // Only the RESULT_OK from configuration, carrying the same id, stores the widget.
        shadowOf(main).receiveResult(configure, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(1, main.widgetIdsDAO.getAll().size());
    }

    @Test
    public void theStoredColoursPaintTaskbarAndStartMenu() {
        // commit writes at once, so the activity built on the next line reads both colours when it
        // is created.
        main.editor.putString("taskbar_color", "#FF112233").putString("startmenu_color", "#FF445566").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFF112233, ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) main.findViewById(R.id.start_menu).getBackground()).getColor());
    }
}
