/*
 * Checks how the launcher's tables are saved, found, ordered and deleted, using the DAOs and
 * DesktopItemRecord on the app's own database. The record helper writes each desktop row before a
 * test queries it. The tests then check several rules: a DAO delete by package removes every
 * matching row, resaving a record updates its row, grid queries filter by parent and obey order
 * and limit, deleting a package leaves an empty placeholder on the desktop but drops folder rows,
 * and emptying the table restarts ids at 1.
 */
package com.fenvitra.computer.win10;

import com.fenvitra.computer.win10.data.AppInfo;
import com.fenvitra.computer.win10.data.AppInfoDao;
import com.fenvitra.computer.win10.data.HiddenAppDao;
import com.fenvitra.computer.win10.data.HiddenAppInfo;
import com.fenvitra.computer.win10.data.StartMenuPlaySectionDao;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.data.ThemeAppIconsDao;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's tables as the DAOs and DesktopItemRecord use them, on the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    /**
     * Builds a DesktopItemRecord from the given fields and saves it at once, so every call adds a
     * row that later queries can see. It returns the saved record so a test can read its id or
     * change it and save again.
     */
    private static DesktopItemRecord record(String type, String label, String pkg, String parent, int xP, int yP) {
        DesktopItemRecord r = new DesktopItemRecord();
        r.type = type;
        r.label = label;
        r.pkg = pkg;
        r.parentFolder = parent;
        r.xP = xP;
        r.yP = yP;
        r.save();
        return r;
    }

    @Test
    public void daosSaveDeleteAndFindByParameters() {
        HiddenAppDao hidden = new HiddenAppDao();
        // Two of the three rows share a.pkg, with labels A and A2.
        hidden.bulkInsert(Arrays.asList(info("A", "a.pkg"), info("B", "b.pkg"), info("A2", "a.pkg")));
        // One call removes both a.pkg rows, since only the b.pkg row is left.
        hidden.deleteItem("a.pkg");
        List<HiddenAppInfo> left = hidden.getAll();
        assertEquals(1, left.size());
        assertEquals("b.pkg", left.get(0).pkg);

        AppInfoDao apps = new AppInfoDao();
        AppInfo first = new AppInfo(), second = new AppInfo();
        first.folderIconIndex = 5;
        second.folderIconIndex = 7;
        apps.bulkInsert(Arrays.asList(first, second));
        // getAll returns the rows in the order bulkInsert wrote them: 5 first, then 7.
        assertEquals(5, apps.getAll().get(0).folderIconIndex);
        assertEquals(7, apps.getAll().get(1).folderIconIndex);

        StartMenuPlaySectionDao play = new StartMenuPlaySectionDao();
        play.save("Maps", "maps.pkg", "maps.Main");
        // getItem matches on the third argument given to save, the activity name, and returns null
        // when no row matches.
        assertEquals("Maps", play.getItem("maps.Main").name);
        assertNull(play.getItem("it's.missing"));

        ThemeAppIconsDao icons = new ThemeAppIconsDao();
        icons.save("theme.pkg", "ic_a", "Camera", "app");
        icons.save("other.theme", "ic_b", "Camera", "app");
        icons.save("theme.pkg", "ic_c", "Clock", "app");
        List<ThemeAppIcon> camera = icons.getItem("Camera");
        // getItem matches on the label across theme packages. ic_a and ic_b are both Camera and
        // are counted; ic_c is Clock and is left out, which gives 2.
        assertEquals(2, camera.size());
        icons.deleteAll();
        assertTrue(icons.getAll().isEmpty());
    }

    /**
     * Wraps a name and package in a HiddenAppInfo through its setter, for bulkInsert above.
     */
    private static HiddenAppInfo info(String name, String pkg) {
        HiddenAppInfo i = new HiddenAppInfo();
        i.setHiddenAppPackageTable(name, pkg);
        return i;
    }

    @Test
    public void saveUpdatesTheSameRow() {
        DesktopItemRecord r = record("AppIcon", "Maps", "maps.pkg", "Desktop", 1, 2);
        Long id = r.getId();
        r.label = "Map";
        // Saving a record that already has an id returns the same id, so the row is updated and
        // not copied, as the single row with the new label confirms.
        assertEquals(id, r.save());
        List<DesktopItemRecord> all = DesktopItemRecord.getAll("Desktop", "ASC");
        assertEquals(1, all.size());
        assertEquals("Map", all.get(0).label);
    }

    @Test
    public void gridQueriesFilterOrderAndLimit() {
        // There are three Desktop rows at yP 0, 1 and 2, and one Work row off the grid at -1,-1.
        record("AppEmpty", "", null, "Desktop", 0, 0);
        record("AppIcon", "Maps", "maps.pkg", "Desktop", 0, 1);
        record("AppEmpty", "", null, "Desktop", 0, 2);
        record("AppIcon", "Mail", "mail.pkg", "Work", -1, -1);

        // Of the three Desktop rows in descending order, the limit of 2 keeps the empty slot at yP
        // 2 and then Maps. The Work row is filtered out by its parent.
        List<DesktopItemRecord> two = DesktopItemRecord.getGridData("Desktop", "DESC", 2);
        assertEquals(2, two.size());
        assertEquals("AppEmpty", two.get(0).type);
        assertEquals("Maps", two.get(1).label);
        // Only the two AppEmpty rows under Desktop count, not Maps and not the Work row.
        assertEquals(2, DesktopItemRecord.getEmptySlots("Desktop").size());
        assertEquals("Maps", DesktopItemRecord.getItemByXpYp(0, 1, true).get(0).label);
        // At the same spot, 0,1, the third argument decides whether the Maps row is returned at
        // all.
        assertTrue(DesktopItemRecord.getItemByXpYp(0, 1, false).isEmpty());
        assertEquals(1, DesktopItemRecord.getFolderItems("Work").size());
    }

    @Test
    public void deletingKeepsDesktopSlotsButRemovesFolderItems() {
        record("AppIcon", "Maps", "maps.pkg", "Desktop", 0, 0);
        record("AppIcon", "Maps", "maps.pkg", "Work", -1, -1);
        // Maps has one row on the desktop and one in the Work folder, and this single call handles
        // both.
        DesktopItemRecord.deleteItemByPkg("maps.pkg");
        assertTrue(DesktopItemRecord.getFolderItems("Work").isEmpty());
        List<DesktopItemRecord> desktop = DesktopItemRecord.getAll("Desktop", "ASC");
        assertEquals(1, desktop.size());
        // The desktop row stays but turns into an AppEmpty placeholder, so the grid slot it held
        // is kept.
        assertEquals("AppEmpty", desktop.get(0).type);

        ArrayList<DesktopItemInfo> items = new ArrayList<>();
        items.add(new DesktopItemInfo("This PC", "SystemIcon", "this_pc", "computer.this.pc"));
        items.add(new DesktopItemInfo("User", "SystemIcon", "user", "computer.user"));
        // addItems fills the freed slot: This PC comes first in ascending order, and no empty slot
        // is left afterwards.
        assertTrue(DesktopItems.addItems(items, "Desktop"));
        assertEquals("This PC", DesktopItemRecord.getAll("Desktop", "ASC").get(0).label);
        assertTrue(DesktopItemRecord.getEmptySlots("Desktop").isEmpty());
    }

    @Test
    public void truncateRestartsIds() {
        record("AppIcon", "A", "a", "Desktop", 0, 0);
        record("AppIcon", "B", "b", "Desktop", 0, 1);
        // deleteTable empties the table and also resets its id counter, so the next saved record
        // gets id 1.
        DesktopItemRecord.deleteTable();
        assertTrue(DesktopItemRecord.getAll("Desktop", "ASC").isEmpty());
        assertEquals(Long.valueOf(1), record("AppIcon", "C", "c", "Desktop", 0, 0).getId());
    }
}
