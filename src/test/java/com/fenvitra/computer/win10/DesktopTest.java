/*
 * Drives MainActivity under Robolectric with native graphics, the way a user would. Each test
 * calls start(), which builds a fresh activity, and finish() tears it down through the controller
 * that start() set. The helpers turn desktop cells into touch events, advance the paused main
 * looper so that long presses and posted work run, and click menu rows and dialog check boxes.
 * Tests then check the stored DesktopItemRecord rows, the started intents, toasts, and pixels
 * drawn into bitmaps.
 */
package com.fenvitra.computer.win10;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.dialog.GridSizeDialog;
import com.fenvitra.computer.win10.notifications.NotificationService;
import com.fenvitra.computer.win10.util.AppConstants;
import com.fenvitra.computer.win10.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop half of MainActivity, driven as a user does: touches on the desktop, its menus
 * and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTest {
    /**
     * The package of the Mail shortcut; tests compare launched class names, uninstall data and
     * notification senders against it.
     */
    private static final String MAIL = "com.example.mail";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * setup() takes the activity through create, start, resume and visible. The 500 ms idle then
     * runs whatever the activity posted to the main looper before any assertion is made.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(500);
    }

    /** Its receivers go, as LocalBroadcastManager outlives a test. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    /**
     * The main looper is paused under Robolectric, so nothing runs on its own. idleFor advances
     * the clock by ms and runs every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Finds a desktop item by label among the Desktop records in ascending order, taking the first
     * match when labels repeat. It returns null when no item matches, which tests use to show that
     * an item has left the desktop.
     */
    private static DesktopItemInfo item(String label) {
        for (DesktopItemInfo info : DesktopItems.getData("Desktop", "ASC")) {
            if (label.equals(info.label)) return info;
        }
        return null;
    }

    /**
     * Each event lands 20 px right of and below the cell's top-left corner (xP, yP), so it falls
     * inside the cell. Both downTime and metaState are 0.
     */
    private void touch(int action, DesktopItemInfo cell) {
        main.desktopView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, cell.xP + 20, cell.yP + 20, 0));
    }

    /**
     * Holding for 1000 ms of looper time lets the view's long-press callback fire before the up
     * event, which is how the menus are opened.
     */
    private void longPress(DesktopItemInfo cell) {
        touch(MotionEvent.ACTION_DOWN, cell);
        idle(1000);
        touch(MotionEvent.ACTION_UP, cell);
    }

    /**
     * With no idle between down and up, no long press can fire; the 100 ms afterwards runs the
     * click's posted work.
     */
    private void tap(DesktopItemInfo cell) {
        touch(MotionEvent.ACTION_DOWN, cell);
        touch(MotionEvent.ACTION_UP, cell);
        idle(100);
    }

    /** Clicks a row of the menu shown last on the desktop. */
    private void clickRow(int row) {
        ((ViewGroup) main.desktopView).getChildAt(main.desktopView.getChildCount() - 1).findViewWithTag(row).performClick();
        // Rows are found by an Integer tag compared with equals, so the boxed row index matches.
        // The menu must be the desktop's last child when this is called.
        idle(100);
    }

    /**
     * Acts only on the newest AlertDialog. performClick toggles the check box, so a box that is
     * already ticked becomes unticked, and calling this twice undoes the first call.
     */
    private static void tickAndOk(int checkBox) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(checkBox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** An empty cell in the first column, clear of the widgets at the right edge. */
    private static DesktopItemInfo emptyCell() {
        // The first AppEmpty record in ascending order whose xP is 0 is used. The AssertionError
        // below fires when the first column has no free slot.
        for (DesktopItemInfo info : DesktopItems.getData("Desktop", "ASC")) {
            if (info.type.equals("AppEmpty") && info.xP == 0) return info;
        }
        throw new AssertionError("no empty cell");
    }

    private void addMail() {
        // The fourth argument is the activity class name that the tap test expects to be started.
        main.addShortcut(new DesktopItemInfo("Mail", "AppIcon", MAIL, MAIL + ".Inbox", false));
    }

    @Test
    public void firstRunPutsTheSystemIconsOnTheDesktop() {
        // A fresh start must store the User, This PC and Recycle Bin icons as SystemIcon records
        // and write isAppLoadingFirstTime as false.
        start();
        for (int label : new int[]{R.string.user, R.string.this_pc, R.string.recycle_bin}) {
            assertEquals("SystemIcon", item(main.getString(label)).type);
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isAppLoadingFirstTime", true));
    }

    @Test
    public void desktopMenuDesktopIconsAddsNetwork() {
        start();
        // Row 4 of the empty-cell menu leads to a dialog whose network box, once ticked and
        // confirmed, adds a Network item with the package computer.network.
        longPress(emptyCell());
        clickRow(4);
        tickAndOk(R.id.cb_network);
        assertEquals("computer.network", item(main.getString(R.string.network)).pkg);
    }

    @Test
    public void appIconDroppedOnAFolderMovesIntoIt() {
        start();
        addMail();
        main.addShortcut(new DesktopItemInfo("Games", "AppFolderIcon", "folder_icon", null));
        DesktopItemInfo folder = item("Games");
        // A 1000 ms hold on Mail begins the drag, which is then moved onto the folder's cell and
        // released there.
        touch(MotionEvent.ACTION_DOWN, item("Mail"));
        idle(1000);
        touch(MotionEvent.ACTION_MOVE, folder);
        touch(MotionEvent.ACTION_UP, folder);
        idle(200);
        assertNull(item("Mail"));
        // The moved app is now stored under parent Games and is gone from the Desktop list.
        assertEquals(MAIL, DesktopItemRecord.getAll("Games", "ASC").get(0).pkg);
        // the open folder's window draws the app in its first cell
        tap(item("Games"));
        idle(200);
        // The opened window is the desktop's newest child. Adding 40 dp to folderView's offset
        // inside the window hits the centre of the first 80 dp cell, and a pixel there that is not
        // white means an icon was drawn.
        View window = main.desktopView.getChildAt(main.desktopView.getChildCount() - 1);
        int[] at = new int[2], folderAt = new int[2];
        window.getLocationInWindow(at);
        window.findViewById(R.id.folderView).getLocationInWindow(folderAt);
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        int cellCentre = DesktopItems.convertDpToPixel(main, 40);
        assertNotEquals(Color.WHITE, shown.getPixel(folderAt[0] - at[0] + cellCentre, folderAt[1] - at[1] + cellCentre));
        // with 21 apps the folder window has six rows of four
        ArrayList<DesktopItemInfo> apps = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            apps.add(new DesktopItemInfo("App" + i, "AppIcon", MAIL + i, MAIL + i + ".Main", false));
            apps.get(i).parentFolder = "Games";
        }
        // Twenty more apps plus Mail make 21, and at four to a row that needs ceil(21/4) = 6 rows.
        DesktopItems.addItemsToFolder(apps);
        // Two taps are made because the earlier window is still open; the window measured below is
        // the desktop's newest child after both taps.
        tap(item("Games"));
        tap(item("Games"));
        idle(200);
        View folderView = main.desktopView.getChildAt(main.desktopView.getChildCount() - 1).findViewById(R.id.folderView);
        // The expected height is six 80 dp rows plus 40 dp. For example, at density 2.0 that is 6
        // × 160 + 80 = 1040 px.
        assertEquals(6 * DesktopItems.convertDpToPixel(main, 80) + DesktopItems.convertDpToPixel(main, 40), folderView.getLayoutParams().height);
    }

    private void tickBatteryInLauncherWidgets() {
        // Empty-cell menu row 3, then row 1 of the menu it opens, reaches the launcher widgets
        // dialog.
        longPress(emptyCell());
        clickRow(3);
        clickRow(1);
        tickAndOk(R.id.cb_battery_widget);
    }

    @Test
    public void launcherWidgetsDialogAddsAndRemovesAWidget() {
        start();
        tickBatteryInLauncherWidgets();
        DesktopItemRecord widget = DesktopItemRecord.getAll("Widgets", "ASC").get(0);
        assertEquals(10002, widget.widgetId);
        // The widget sits 220 dp in from the desktop's right edge and 166 dp down. For example, on
        // a desktop 1080 px wide at density 2.0, xP = 1080 − 440 = 640 and yP = 332.
        assertEquals(main.desktopView.getWidth() - DesktopItems.convertDpToPixel(main, 220), widget.xP);
        assertEquals(DesktopItems.convertDpToPixel(main, 166), widget.yP);
        assertNotNull(main.batteryWidget);
        // The second call unticks battery, which must delete the Widgets record and clear
        // main.batteryWidget.
        tickBatteryInLauncherWidgets();
        assertTrue(DesktopItemRecord.getAll("Widgets", "ASC").isEmpty());
        assertNull(main.batteryWidget);
    }

    @Test
    public void postedNotificationShowsTheAppsDot() {
        start();
        addMail();
        // The service is built directly and onNotificationPosted is called by hand, so no system
        // binding is involved.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        SpannableString title = new SpannableString("Inbox");
        // The bold span checks that the broadcast's title extra comes back as the plain string.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        Notification notification = new Notification.Builder(main, "mail").setSmallIcon(android.R.drawable.star_on).setContentTitle(title).build();
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("Msg"));
        // The StatusBarNotification is posted for package MAIL with notification id 1, uid 10099
        // and a null tag.
        service.onNotificationPosted(new StatusBarNotification(MAIL, MAIL, 1, null, 10099, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        // This idle lets the work the service queued on the main looper run before the receiver's
        // list is read.
        idle(1500);
        // the broadcast carries the notification's own id and its styled title
        assertEquals("1", sent.get(0).getStringExtra("id"));
        assertEquals("Inbox", sent.get(0).getStringExtra("title"));
        DesktopItemInfo mail = item("Mail");
        assertEquals(1, mail.noti_count);
        Bitmap screen = Bitmap.createBitmap(main.desktopView.getWidth(), main.desktopView.getHeight(), Bitmap.Config.ARGB_8888);
        main.desktopView.draw(new Canvas(screen));
        // The dot is sampled 55 dp right of and 7 dp below the icon's corner; at density 2.0 that
        // is (xP + 110, yP + 14).
        assertEquals(mail.notiColor, screen.getPixel(mail.xP + DesktopItems.convertDpToPixel(main, 55), mail.yP + DesktopItems.convertDpToPixel(main, 7)));
    }

    @Test
    public void openingAnAppStartsItAndClearsItsDot() {
        start();
        addMail();
        // sendBroadcastSync runs the receivers before it returns, so the package's notice is
        // delivered before the tap.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("Msg").putExtra("package", MAIL));
        tap(item("Mail"));
        // The tap must start MAIL.Inbox and reset the item's noti_count to 0.
        assertEquals(MAIL + ".Inbox", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, item("Mail").noti_count);
    }

    @Test
    public void removingASystemIconLeavesAnEmptySlot() {
        start();
        DesktopItemInfo pc = item(main.getString(R.string.this_pc));
        longPress(pc);
        // Row 1 of a system icon's menu removes the icon. The record keeps its id and becomes
        // AppEmpty, which is read straight from the DesktopItemRecord table.
        clickRow(1);
        assertEquals("AppEmpty", new Select().from(DesktopItemRecord.class).where("id=?", pc.mID).executeSingle().type);
        // ShortcutsDialog's flag follows, so the dialog can add it back
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isThisPcShortcutPresent", true));
    }

    @Test
    public void emptyingAFilledRecycleBinDeletesItsFiles() throws Exception {
        // The files are made before start(), so the recycle bin is built with its filled icon. The
        // nested folder checks that emptying the bin also removes folders that have contents.
        File bin = AppUtils.getRecycleBin();
        new File(bin, "old/notes").mkdirs();
        new File(bin, "old/notes/a.txt").createNewFile();
        new File(bin, "b.txt").createNewFile();
        start();
        DesktopItemInfo recycleBin = item(main.getString(R.string.recycle_bin));
        assertEquals("recycle_bin_filled", recycleBin.resIdName);
        longPress(recycleBin);
        clickRow(2);
        // Confirms the emptying dialog; afterwards the bin must be empty and its icon must return
        // to recycle_bin.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, bin.list().length);
        assertEquals("recycle_bin", item(main.getString(R.string.recycle_bin)).resIdName);
    }

    @Test
    public void thisPcOpensTheFileExplorer() {
        start();
        // the tap that closes This PC's menu opens nothing
        longPress(item(main.getString(R.string.this_pc)));
        tap(item(main.getString(R.string.this_pc)));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.explorer_container));
        tap(item(main.getString(R.string.this_pc)));
        // A second tap, made with no menu open, puts a fragment into explorer_container whose path
        // argument is the literal "This PC".
        assertEquals("This PC", main.getSupportFragmentManager().findFragmentById(R.id.explorer_container).getArguments().getString("path"));
    }

    @Test
    public void uninstalledAppLeavesTheDesktop() {
        start();
        addMail();
        longPress(item("Mail"));
        // the menu is as large as its rows, not as the desktop
        View menu = (View) main.desktopView.findViewById(R.id.menu_container).getParent();
        // The menu is 170 dp wide, and its height is the sum of its ll_main and menu_container
        // heights.
        assertEquals(DesktopItems.convertDpToPixel(main, 170), menu.getWidth());
        assertEquals(menu.findViewById(R.id.ll_main).getHeight() + menu.findViewById(R.id.menu_container).getHeight(), menu.getHeight());
        clickRow(2);
        // Row 2 starts the uninstall activity for a result with the data package:MAIL. Feeding
        // RESULT_OK back must remove the item.
        Intent uninstall = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("package:" + MAIL, uninstall.getDataString());
        shadowOf(main).receiveResult(uninstall, MainActivity.RESULT_OK, null);
        assertNull(item("Mail"));
    }

    /** The wallpaper step itself is out of reach: WallpaperManager fails to load under SDK 35 here. */
    @Test
    public void cameraAsksForPermissionThenTakesAPicture() {
        start();
        longPress(emptyCell());
        // Empty-cell menu row 1, then row 0 of the menu it opens, asks for the camera permission
        // under CAMERA_PERMISSION_REQUEST.
        clickRow(1);
        clickRow(0);
        assertEquals(AppConstants.CAMERA_PERMISSION_REQUEST, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] holds 0, which is PERMISSION_GRANTED, so the result reads as granted.
        main.onRequestPermissionsResult(AppConstants.CAMERA_PERMISSION_REQUEST, new String[]{Manifest.permission.CAMERA}, new int[1]);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // a cancelled picture leaves no empty gallery entry behind
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(main).receiveResult(capture, MainActivity.RESULT_CANCELED, null);
        // On RESULT_CANCELED, the output URI handed to the camera must be the first URI deleted
        // through the content resolver.
        assertEquals(output, shadowOf(main.getContentResolver()).getDeletedUris().get(0));
    }

    @Test
    public void gridSizeChangeReArrangesTheIconsOverTheNewGrid() throws Exception {
        start();
        // The constructor is not accessible from this package, so reflection builds the dialog
        // with choice 2.
        Constructor<GridSizeDialog> gridSize = GridSizeDialog.class.getDeclaredConstructor(Activity.class, int.class);
        gridSize.setAccessible(true);
        gridSize.newInstance(main, 2).showDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The pause and resume give the desktop the resume on which GridSettings marks a rebuild.
        controller.pause().resume();
        // stored in order over 60dp cells with 14dp between them, one record a cell
        DesktopItemInfo user = item(main.getString(R.string.user)), pc = item(main.getString(R.string.this_pc));
        assertEquals(user.xP, pc.xP);
        // The gap is one 60 dp cell plus one 14 dp gap, 74 dp in all; at density 2.0 that is 148
        // px.
        assertEquals(DesktopItems.convertDpToPixel(main, 74), pc.yP - user.yP);
        Set<String> cells = new HashSet<>();
        for (DesktopItemRecord record : DesktopItemRecord.getAll("Desktop", "ASC")) {
            // Set.add returns false on a repeat, so two records sharing one cell fail here.
            assertTrue(cells.add(record.xP + "," + record.yP));
        }
    }

    @Test
    public void fullDesktopRefusesAShortcut() {
        start();
        // Every empty slot is turned into an AppIcon record so that no free cell is left; the next
        // shortcut must then show the shortcut_limit toast.
        List<DesktopItemRecord> slots = DesktopItemRecord.getEmptySlots("Desktop");
        for (DesktopItemRecord slot : slots) {
            slot.type = "AppIcon";
            slot.save();
        }
        addMail();
        assertEquals(main.getString(R.string.shortcut_limit), ShadowToast.getTextOfLatestToast());
    }
}
