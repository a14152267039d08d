/*
 * Drives the running desktop's menus and the dialogs and picker screens they open, then checks
 * what each choice leaves in the desktop item store, the shared preferences, the dialog text, the
 * started intents and the wallpaper manager. Every test starts from a freshly built, visible
 * MainActivity whose main looper has run two seconds ahead. Menus are reached through longPress
 * and menuRow, which send a touch-down before the long click, as a real press delivers them.
 * Answers go to the latest AlertDialog Robolectric tracked, and the looper is idled after each
 * click so posted work ends before the assertions read its effects.
 */
package com.fenvitra.computer.win10;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.fenvitra.computer.win10.activity.ColorsActivity;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.background.BackgroundSelection;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs and the colours and wallpapers screens, each opened from its menu on the running
 * desktop: a long press as DesktopView takes it (touch down, then its long-click handler), then
 * a click on the menu row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = DialogsTest.WallpaperRecorder.class)
public class DialogsTest {
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class SDK 35 lacks
     * (robolectric/robolectric#11520), so this one records the wallpaper resource set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Static, so the test can read the value without reaching the shadow instance; it holds
         * the resource id last passed to setResource.
         */
        static int resId;

        @Implementation
        protected int setResource(int resid, int which) {
            resId = resid;
            // No test here reads this return value; only resId is asserted.
            return 1;
        }
    }

    private MainActivity main;
    private DesktopView desktop;

    @Before
    public void startDesktop() {
        // setup() runs create, start and resume, and visible() attaches the window so the view
        // tree is laid out and longPress can use the desktop's width and height.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs two seconds of queued and delayed main-thread work, so delayed start-up tasks
        // finish before desktop is read and the tests begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        desktop = main.desktopView;
    }

    /** Long-presses the desktop at an item's cell, or on empty space for a null label. */
    private void longPress(String label) {
        // The default point is five pixels in from the bottom-right corner, used as empty space;
        // String.equals(null) is false, so a null label always keeps this point, and if two items
        // share a label the last one in ascending order wins.
        int x = desktop.getWidth() - 5, y = desktop.getHeight() - 5;
        for (DesktopItemInfo item : DesktopItems.getData("Desktop", "ASC"))
            if (item.label.equals(label)) {
                x = item.xP + 10;
                y = item.yP + 10;
            }
        // The touch-down goes first so that DesktopView receives the press point before its
        // long-click handler runs, the order a real long press delivers them in.
        desktop.onTouch(desktop, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        desktop.onLongClick(desktop);
    }

    private void menuRow(String label, int row) {
        longPress(label);
        // Rows are found by their Integer tag, so row is the tag given to a menu row, not a child
        // index; idle() then runs whatever work the click posted.
        desktop.findViewWithTag(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        // Robolectric keeps only the latest AlertDialog, so once a second dialog appears this
        // returns that one, not the first.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Assumes the dialog's custom view is the EditText itself; the positive button submits the
     * text and idle() lets the handling finish.
     */
    private void answer(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int folders(String label) {
        // Counts stored records with this label and type AppFolderIcon, so 0 means no such folder
        // and 1 means exactly one.
        return DesktopItemRecord.getFolderByLabel(label, "AppFolderIcon").size();
    }

    private void createFolder(String name) {
        // Row tag 5 of the empty-desktop menu opens the folder-name dialog that answer fills.
        menuRow(null, 5);
        answer(name);
    }

    @Test
    public void createFolderRefusesEmptyAndTakenNames() {
        // A name of spaces only is refused with a toast and the dialog stays open, so the next
        // answer goes to the same dialog.
        createFolder("  ");
        assertEquals(main.getString(R.string.folder_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        answer("Games");
        assertFalse(dialog().isShowing());
        // The accepted folder is stored with Desktop as parent, the folder_icon resource and a
        // non-negative x position.
        DesktopItemRecord folder = DesktopItemRecord.getFolderByLabel("Games", "AppFolderIcon").get(0);
        assertEquals("Desktop", folder.parentFolder);
        assertEquals("folder_icon", folder.resIdName);
        assertTrue(folder.xP >= 0);
        // Both an existing folder label and the Desktop label are refused as taken; the counts
        // after the loop show that neither attempt added a record.
        for (String taken : new String[]{"Games", "Desktop"}) {
            createFolder(taken);
            assertEquals(main.getString(R.string.Shortcut_already_present), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, folders("Games"));
        assertEquals(0, folders("Desktop"));
    }

    @Test
    public void renamedFolderTakesItsApps() {
        createFolder("Games");
        // The app goes into the folder through DesktopItems directly, so only the rename path runs
        // through the UI.
        DesktopItems.addToFolder("Games", new DesktopItemInfo("Chess", "AppIcon", "org.chess", null, false));
        // Row tag 1 of the folder's own menu is the rename entry, answered here with Play.
        menuRow("Games", 1);
        answer("Play");
        // Renaming moves the contents as well: Games keeps no record or child item, and Play holds
        // the Chess item.
        assertEquals(0, folders("Games"));
        assertEquals(1, folders("Play"));
        assertEquals(0, DesktopItemRecord.getFolderItems("Games").size());
        assertEquals("Chess", DesktopItemRecord.getFolderItems("Play").get(0).label);
    }

    @Test
    public void recycleBinPropertiesCountAndSize() throws Exception {
        // Two files of 1000 and 500 bytes, so the properties message must report 2 items and 1000
        // + 500 = 1500 bytes.
        File bin = AppUtils.getRecycleBin();
        try (FileOutputStream a = new FileOutputStream(new File(bin, "a.txt"));
             FileOutputStream b = new FileOutputStream(new File(bin, "b.txt"))) {
            a.write(new byte[1000]);
            b.write(new byte[500]);
        }
        // The recycle bin icon is found by its localised label, and row tag 3 of its menu opens
        // the properties dialog.
        menuRow(main.getString(R.string.recycle_bin), 3);
        String message = shadowOf(dialog()).getMessage().toString();
        assertTrue(message, message.contains(bin.getAbsolutePath()));
        assertTrue(message, message.contains("Items: 2"));
        // Compared against the platform formatter's text for 1500 for this context, not a literal,
        // so the check holds whatever unit style the locale uses.
        assertTrue(message, message.contains(Formatter.formatFileSize(main, 1500)));
    }

    @Test
    public void systemDetailsShowTheModel() {
        // ShadowBuild changes Build.MODEL for this test only, and the details dialog of This PC,
        // row tag 2, must include it.
        ShadowBuild.setModel("Surface Duo");
        menuRow(main.getString(R.string.this_pc), 2);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Surface Duo"));
    }

    /** The paid icon change: an app's menu, Change Icon, a theme icon, then the offer. */
    @Test
    public void removeAdsYesStaysUnpaidAndNoStopsTheOffer() {
        ArrayList<DesktopItemInfo> apps = new ArrayList<>();
        // An item with the app's own package is put on the desktop so it has an item menu, and the
        // theme package is pointed at the app's own package.
        apps.add(new DesktopItemInfo("Launcher", "AppIcon", main.getPackageName(), null, false));
        DesktopItems.addItems(apps, "Desktop");
        desktop.refreshAppGrid();
        AppUtils.setThemePkgName(main, main.getPackageName());
        ThemeAppIcon icon = new ThemeAppIcon();
        icon.setThemeAppIconsInfo(main.getPackageName(), "folder_icon", "Launcher", "AppIcon");
        // Added to the activity's themeAppIcons list so the Change Icon grid has an entry at
        // position 0.
        main.themeAppIcons.add(icon);
        // The same flow runs twice on one activity, first with Yes and then with No; both leave
        // isAdRemoved false, and only No turns showRemoveAdDialog off (Yes keeps it true).
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            menuRow("Launcher", 3);
            ((GridView) shadowOf(dialog()).getView()).performItemClick(null, 0, 0);
            assertEquals("Unlock Feature", shadowOf(dialog()).getTitle().toString());
            dialog().getButton(button).performClick();
            // Idling lets the button's handling finish before isAdRemoved and the preference are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(MainActivity.isAdRemoved);
            assertEquals(button == DialogInterface.BUTTON_POSITIVE,
                    main.sharedPreferences.getBoolean("showRemoveAdDialog", true));
        }
    }

    /**
     * Takes the next activity started for a result, checks its request code and target class,
     * builds that screen from the same intent, taps grid cell pick, and expects RESULT_OK and
     * finishing; the screen is returned so the caller can pass its intent back to main.
     */
    private Activity startedFor(int requestCode, Class<? extends Activity> screen, int pick) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Robolectric only records the start request, so the picker screen has to be built here by
        // hand from the recorded intent.
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        ((GridView) activity.findViewById(R.id.picker_grid)).performItemClick(null, pick, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void missingAppsTileOffersItsStorePage() {
        // Calls the tile handler directly for a package not installed here; the positive button of
        // the dialog it shows must start an intent whose data is the store details page for that
        // package.
        main.lifeAtGlanceAppClickListener("com.google.android.apps.photos", "photos", "", R.drawable.photos_tile);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.apps.photos", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void colourPickIsStoredAndPaintsTheTaskbar() {
        // Row tag 2 of the empty-desktop menu must start ColorsActivity with request code 19; cell
        // 3 is then picked.
        menuRow(null, 2);
        Activity colors = startedFor(19, ColorsActivity.class, 3);
        // Cell 3 maps to the fourth entry of swatch_colors, which is stored under both the taskbar
        // and start menu keys, with the index 3 kept as color_pos.
        String colour = main.getResources().getStringArray(R.array.swatch_colors)[3];
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals(colour, prefs.getString("taskbar_color", null));
        assertEquals(colour, prefs.getString("startmenu_color", null));
        assertEquals(3, prefs.getInt("color_pos", -1));
        // Delivers RESULT_OK to main for the picker's intent, as the system would after finish, so
        // main can repaint the taskbar with the parsed colour.
        shadowOf(main).receiveResult(colors.getIntent(), Activity.RESULT_OK, null);
        assertEquals(android.graphics.Color.parseColor(colour), ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());
    }

    @Test
    public void backgroundPickReachesWallpaperManager() {
        // Row tag 1 opens the wallpaper submenu, whose row tagged 1 must start BackgroundSelection
        // with request code 22.
        menuRow(null, 1);
        desktop.wallpaperMenu.getMenu().findViewWithTag(1).performClick();
        startedFor(22, BackgroundSelection.class, 2);
        // The third cell, index 2, must set wallpaper_purple; the picker sets it itself, so no
        // result is passed back to main.
        assertEquals(R.drawable.wallpaper_purple, WallpaperRecorder.resId);
    }
}
