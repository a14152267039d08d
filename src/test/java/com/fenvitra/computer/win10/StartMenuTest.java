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
import com.fenvitra.computer.win10.model.AlphabetSection;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.section.ListItem;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start menu, its tiles, the taskbar and the system widgets, driven through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartMenuTest {
    private MainActivity main;

    @Before
    public void setUp() {
        for (String name : new String[]{"Mail", "Notes", "Zoom"}) install(name);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.iv_start).performClick();
        idle();
    }

    private static void install(String label) {
        String pkg = "com.ex." + label.toLowerCase();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateActivity(activity);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.lv_apps);
    }

    /** The list row showing this label. */
    private View row(String label) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null && name.getText().toString().equals(label)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    private static void choose(int title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(title);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    private View tile(int adapterPosition) {
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rv_tiles);
        return tiles.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void listShowsAppsAndAClickStartsOneAndRecordsItRecent() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            shown.append(item instanceof AlphabetSection ? "[" + ((AlphabetSection) item).getAlphabet() + "]" : ((AppItem) item).label + ",");
        }
        assertEquals("[C]Computer Launcher,[M]Mail,[N]Notes,[Z]Zoom,", shown.toString());
        for (String label : new String[]{"Notes", "Mail", "Notes"}) {
            row(label).performClick();
            assertEquals(View.GONE, main.findViewById(R.id.start_menu).getVisibility());
            main.findViewById(R.id.iv_start).performClick();
            idle();
        }
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivity();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.ex.notes", "com.ex.notes.Main"), started.getComponent());
        // Newest first, no repeats.
        List<RecentAppInfo> recent = new Select().from(RecentAppInfo.class).orderBy("position DESC").execute();
        assertEquals(2, recent.size());
        assertEquals("com.ex.notes", recent.get(0).pkg);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_recent_apps)).getChildCount());
    }
}
