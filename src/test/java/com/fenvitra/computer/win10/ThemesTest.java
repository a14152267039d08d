/*
 * Installs a fake theme package whose Resources answer an in-memory appfilter, and checks how
 * MainActivity applies it. The theme reaches the launcher by a new Intent with pkgeName, by a
 * package stored before start, or through icon dialogs and context menus. Tests read the desktop
 * rows to see which items take a themed drawable, which are masked onto the theme's icon
 * background, and what the default theme resets. start waits on a preference flag for the first
 * desktop to be built, and startThemed builds on it, so most tests share that order.
 */
package com.fenvitra.computer.win10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.activity.ThemesActivity;
import com.fenvitra.computer.win10.desktop.contextmenu.AppMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.ItemContextMenu;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.dialog.CreateFolderDialog;
import com.fenvitra.computer.win10.dialog.ShortcutsDialog;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Themes: a theme app installed beside the launcher (its resources hold an appfilter) applied to
 * the desktop, the icon choices it gives, and the default theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ThemesTest {
    /**
     * This is the theme app's package. Tests deliver it as pkgeName, and AppUtils stores it as the
     * current theme.
     */
    static final String THEME = "com.test.computer.theme";
    /**
     * The two ComponentInfo items map com.test.themed to the drawable user and This PC to
     * themes_desktop_icon. The drawable names are this app's own resources, which ThemeResources
     * resolves.
     */
    static final String APPFILTER = "<resources><iconback img1=\"network_icon\"/>"
            + "<item component=\"ComponentInfo{com.test.themed/com.test.themed.Main}\" drawable=\"user\"/>"
            + "<item component=\"ComponentInfo{computer.this.pc/computer.this.pc}\" drawable=\"themes_desktop_icon\"/>"
            + "<item component=\":LAUNCHER_ACTION_APP_DRAWER\" drawable=\"this_pc\"/></resources>";
    /**
     * The controller is kept so a test can send newIntent to the same activity. Each start call
     * replaces both fields.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    /**
     * The theme app's resources: this app's pictures found under the theme's package, and the
     * appfilter above.
     */
    static class ThemeResources extends Resources {
        /**
         * The launcher's own Resources, used to resolve every name except appfilter.
         */
        final Resources app;

        ThemeResources(Resources app) {
            // It shares the app's assets, metrics and configuration, so drawables load as the
            // launcher's own.
            super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
            this.app = app;
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // appfilter gets a fixed id, which getXml below answers. Every other name is looked up
            // in the launcher's package, so the theme's drawable user is this app's picture named
            // user.
            return name.equals("appfilter") ? 0x7f7f0001 : app.getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
        }

        @Override
        public XmlResourceParser getXml(int id) {
            // The id is ignored, and every call parses the APPFILTER string afresh.
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(APPFILTER));
                // An XmlPullParser does not implement XmlResourceParser, so a dynamic proxy
                // forwards each call by name and parameter types. close is answered with null. The
                // code under test may use only methods that XmlPullParser itself declares.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (p, m, args) -> m.getName().equals("close") ? null : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void installTheme() {
        // A PackageInfo makes the theme show as installed in the package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = THEME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Adding to ShadowPackageManager.resources makes the theme package's Resources come from
        // ThemeResources.
        ShadowPackageManager.resources.put(THEME, new ThemeResources(RuntimeEnvironment.getApplication().getResources()));
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the launcher and waits for its first desktop (User, This PC, Recycle Bin). */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // The loop polls up to 50 times, 100 ms apart, so at most five seconds, until
        // isAppLoadingFirstTime turns false. A missing key reads as true, so it keeps waiting.
        for (int i = 0; i < 50 && main.sharedPreferences.getBoolean("isAppLoadingFirstTime", true); i++) {
            idle(100);
        }
    }

    /** Two apps on the desktop, then the theme app sends its theme as SplashActivity passes it on. */
    void startThemed() {
        start();
        ArrayList<DesktopItemInfo> apps = new ArrayList<>();
        apps.add(new DesktopItemInfo("Themed", "AppIcon", "com.test.themed", "com.test.themed.Main", false));
        apps.add(new DesktopItemInfo("Plain", "AppIcon", "com.test.plain", "com.test.plain.Main", false));
        DesktopItems.addItems(apps, "Desktop");
        // isNewIntentCall set to true before newIntent is what makes MainActivity read pkgeName as
        // a theme; the first test shows the flag cleared afterwards.
        main.editor.putBoolean("isNewIntentCall", true).apply();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("pkgeName", THEME));
        idle(100);
    }

    static DesktopItemRecord record(String label) {
        // Returns the first Desktop row with that label. It fails if there is none.
        return DesktopItemRecord.getItemByLabel(label, "Desktop").get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyingThemesAnAppAndMasksOneWithout() {
        startThemed();
        assertEquals(THEME, AppUtils.getThemePkgName(main));
        // The two appfilter component items give two entries in each of the activity's theme
        // collections.
        assertEquals(2, main.themeInfo.size());
        assertEquals(2, main.themeAppIcons.size());
        DesktopItemRecord themed = record("Themed");
        assertTrue(themed.useTheme);
        assertEquals(THEME, themed.themePackage);
        assertEquals("user", themed.themeResIdName);
        assertFalse(themed.useMask);
        // Plain has no appfilter item, so it is masked onto the theme's background and stores no
        // drawable name.
        assertTrue(record("Plain").useMask);
        assertNull(record("Plain").themeResIdName);
        assertEquals("themes_desktop_icon", record(main.getString(R.string.this_pc)).themeResIdName);
        assertNotNull(main.desktopView.getIconBg());
        assertFalse(main.sharedPreferences.getBoolean("isNewIntentCall", true));
        // the background under Plain's icon is the icon's size (45dp from 15dp in), not the theme's 48dp
        Bitmap screen = Bitmap.createBitmap(main.desktopView.getWidth(), main.desktopView.getHeight(), Bitmap.Config.ARGB_8888);
        main.desktopView.draw(new Canvas(screen));
        // The sample row is 25dp below the top of Plain's item, which keeps it inside the icon's
        // height.
        int x = record("Plain").xP, y = record("Plain").yP + DesktopItems.convertDpToPixel(main, 25);
        // 59dp and 61dp bracket the edge at 15 + 45 = 60dp: the first pixel is opaque and the
        // second is not.
        assertEquals(255, Color.alpha(screen.getPixel(x + DesktopItems.convertDpToPixel(main, 59), y)));
        assertNotEquals(255, Color.alpha(screen.getPixel(x + DesktopItems.convertDpToPixel(main, 61), y)));
    }

    @Test
    public void shortcutsDialogAddsThisPcWithTheThemesIcon() {
        startThemed();
        DesktopItemRecord thisPc = record(main.getString(R.string.this_pc));
        // This PC's slot is emptied and its shortcut flag is cleared, so the dialog offers This PC
        // again.
        thisPc.type = "AppEmpty";
        thisPc.label = "";
        thisPc.save();
        main.editor.putBoolean("isThisPcShortcutPresent", false).apply();
        new ShortcutsDialog(main, main.sharedPreferences, main.editor).showDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking This PC and confirming adds it back through the dialog, and the theme applies.
        dialog.findViewById(R.id.cb_this_pc).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        thisPc = record(main.getString(R.string.this_pc));
        assertTrue(thisPc.useTheme);
        assertEquals(THEME, thisPc.themePackage);
        assertEquals("themes_desktop_icon", thisPc.themeResIdName);
    }

    @Test
    public void anAppAndAFolderAddedUnderAThemeTakeIt() {
        start();
        main.editor.putBoolean("isNewIntentCall", true).apply();
        // The theme is applied while only the default items are on the desktop, so the app and
        // folder added next must take it as they are created.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("pkgeName", THEME));
        AppItem app = new AppItem();
        app.label = "Themed";
        app.pkg = "com.test.themed";
        app.info = new ActivityInfo();
        app.info.name = "com.test.themed.Main";
        // Long-clicking a list app opens the popup, and its add_to_desktop item puts the app on
        // the desktop.
        main.listLongClickShowPopup(main.desktopView, app, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.string.add_to_desktop));
        new CreateFolderDialog(main).showDialog();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(create).getView()).setText("Games");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DesktopItemRecord themed = record("Themed"), games = record("Games");
        // The folder is themed and masked. The app has its own appfilter drawable and is not
        // masked.
        assertTrue(themed.useTheme && games.useTheme && games.useMask);
        assertFalse(themed.useMask);
        assertEquals("user", themed.themeResIdName);
        assertEquals(THEME, themed.themePackage);
        assertEquals(THEME, games.themePackage);
    }

    @Test
    public void changeIconListsTheThemesIconsAndUnpaidOffersUnlock() {
        startThemed();
        DesktopItemInfo plain = null;
        for (DesktopItemInfo item : DesktopItems.getData("Desktop", "ASC")) {
            // The DesktopItemInfo for Plain is taken from getData, so the menu acts on the stored
            // item.
            if (item.label.equals("Plain")) plain = item;
        }
        // The listener given to AppMenu does nothing here.
        AppMenu menu = new AppMenu(main, (x, y) -> { });
        menu.createMenu(plain);
        ((ViewGroup) menu.getMenu().findViewById(R.id.menu_container)).getChildAt(3).performClick();
        AlertDialog icons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change Icon", shadowOf(icons).getTitle());
        GridView grid = (GridView) shadowOf(icons).getView();
        // The grid offers two icons from the theme.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Without ad removal, picking an icon offers Unlock Feature, and Plain keeps no themed
        // drawable.
        assertEquals("Unlock Feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(record("Plain").themeResIdName);
    }

    @Test
    public void folderChangeIconNeedsAThemeThenTakesItsIcon() {
        start();
        ArrayList<DesktopItemInfo> folder = new ArrayList<>();
        folder.add(new DesktopItemInfo("Games", "AppFolderIcon", "folder_icon", null));
        DesktopItems.addItems(folder, "Desktop");
        // A second info with the same fields as the stored folder is what the context menu acts
        // on.
        DesktopItemInfo games = new DesktopItemInfo("Games", "AppFolderIcon", "folder_icon", null);
        ItemContextMenu menu = new ItemContextMenu(main, games, main.desktopView);
        menu.createMenu();
        ((ViewGroup) menu.getMenu().findViewById(R.id.menu_container)).getChildAt(3).performClick();
        // With no theme applied, Change Icon only shows the apply_theme_first toast.
        assertEquals(main.getString(R.string.apply_theme_first), ShadowToast.getTextOfLatestToast());

        main.editor.putBoolean("isNewIntentCall", true).apply();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("pkgeName", THEME));
        // Setting isAdRemoved lets the icon pick go through instead of offering Unlock Feature.
        MainActivity.isAdRemoved = true;
        menu.createMenu();
        ((ViewGroup) menu.getMenu().findViewById(R.id.menu_container)).getChildAt(3).performClick();
        GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Grid position 1 is themes_desktop_icon, as the stored name shows.
        grid.performItemClick(null, 1, 0);
        DesktopItemRecord record = record("Games");
        assertTrue(record.useTheme);
        assertEquals(THEME, record.themePackage);
        assertEquals("themes_desktop_icon", record.themeResIdName);
    }

    @Test
    public void defaultThemePutsEveryIconBackAndClearsTheColours() {
        startThemed();
        // The taskbar is painted red first, so the reset to the default colour can be seen.
        main.findViewById(R.id.taskbar).setBackgroundColor(0xffff0000);
        // What the Themes screen's Default row stores before it returns RESULT_OK to request 20.
        main.editor.putBoolean("isApplyDefaultTheme", true).putString("taskbar_color", null).apply();
        main.startActivityForResult(new Intent(main, ThemesActivity.class), 20);
        // Passing back the started Intent with RESULT_OK for request 20 plays the Themes screen's
        // return.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(AppUtils.getThemePkgName(main));
        for (DesktopItemRecord r : DesktopItemRecord.getAll("Desktop", "ASC")) {
            // The label is the message, so a failure names the row that kept any theme setting.
            assertFalse(r.label, r.useTheme || r.useMask || r.themeResIdName != null);
        }
        assertTrue(main.themeInfo.isEmpty() && main.themeAppIcons.isEmpty());
        assertNull(main.desktopView.getIconBg());
        // The taskbar is back to the default 0xff1f1f1f.
        assertEquals(0xff1f1f1f, ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());
    }

    @Test
    public void storedThemeWithoutRowsIsAppliedAtStartAndLaterStartsKeepChosenIcons() {
        // The theme is stored before the first start, with no desktop rows, so start itself has to
        // apply it.
        AppUtils.setThemePkgName(RuntimeEnvironment.getApplication(), THEME);
        start();
        DesktopItemRecord thisPc = record(main.getString(R.string.this_pc));
        assertEquals("themes_desktop_icon", thisPc.themeResIdName);
        // A user's own icon choice is saved. The second start must keep it and not apply the
        // appfilter's drawable again.
        thisPc.themeResIdName = "user";
        thisPc.save();
        start();
        assertEquals("user", record(main.getString(R.string.this_pc)).themeResIdName);
        assertNotNull(main.desktopView.getIconBg());
    }

    @Test
    public void themeWithoutAppfilterStoresNothing() {
        // Without Resources for the theme there is no appfilter. The theme name is still stored,
        // but no icons, background or drawable names are.
        ShadowPackageManager.resources.remove(THEME);
        startThemed();
        assertEquals(THEME, AppUtils.getThemePkgName(main));
        assertTrue(main.themeInfo.isEmpty());
        assertNull(main.desktopView.getIconBg());
        assertNull(record("Themed").themeResIdName);
    }
}
