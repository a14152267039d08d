/*
 * Data access for ThemeAppIcon rows, each tying a theme package to a resource name, a label and a
 * type. Rows are stored one at a time or in a single transaction, deleted by label or all at once,
 * and read in full or filtered by label.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeAppIconsDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<ThemeAppIcon> list) {
            // All items are written in one transaction. If any save fails, endTransaction runs
            // without the success mark and none of them are kept.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    ThemeAppIcon item = new ThemeAppIcon();
                    item.themePkg = list.get(i).themePkg;
                    item.themResIdName = list.get(i).themResIdName;
                    item.label = list.get(i).label;
                    item.type = list.get(i).type;
                    item.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
    }

    public void save(String themePkg, String themResIdName, String label, String type) {
        ThemeAppIcon themeAppIcon = new ThemeAppIcon();
        themeAppIcon.setThemeAppIconsInfo(themePkg, themResIdName, label, type);
        themeAppIcon.save();
    }

    public void deleteItem(String label) {
        // Removes every row with this label across all theme packages.
        new Delete().from(ThemeAppIcon.class).where("label" +" = ?", label).execute();
    }

    public void deleteAll() {
        new Delete().from(ThemeAppIcon.class).execute();
    }

    public List<ThemeAppIcon> getAll() {
        return new Select().from(ThemeAppIcon.class).execute();
    }


    public List<ThemeAppIcon> getItem(String label) {
        // Returns a list rather than a single row, because several rows can share a label, for
        // example the same label under two theme packages.
        return new Select().from(ThemeAppIcon.class).where("label" +" = ?", label).execute();
    }
}
