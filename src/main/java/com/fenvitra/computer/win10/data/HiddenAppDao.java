/*
 * Data access for the HiddenAppsInfo table, which stores a name and a package per row. Rows are
 * added one at a time or in a single transaction, removed by package or all together, and read
 * back as a full list.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class HiddenAppDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<HiddenAppInfo> list) {
            // A failing save rolls back the whole batch, because the transaction is marked
            // successful only after every item has been saved.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    HiddenAppInfo item = new HiddenAppInfo();
                    item.name = list.get(i).name;
                    item.pkg = list.get(i).pkg;
                    item.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
    }

    /**
     * Insert a single hidden app into SQLite Database
     */
    public void save(String name, String pkg) {
        HiddenAppInfo hiddenAppInfo = new HiddenAppInfo();
        hiddenAppInfo.setHiddenAppPackageTable(name, pkg);
        hiddenAppInfo.save();
    }

    public void deleteItem(String pkg) {
        // Every row with a matching package is removed, so duplicate entries go together.
        new Delete().from(HiddenAppInfo.class).where("Package" +" = ?", pkg).execute();
    }

    public void deleteAll() {
        new Delete().from(HiddenAppInfo.class).execute();
    }

    public List<HiddenAppInfo> getAll() {
        return new Select().from(HiddenAppInfo.class).execute();
    }

}
