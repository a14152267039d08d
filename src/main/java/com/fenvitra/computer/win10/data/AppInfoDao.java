/*
 * Data access for the AppInfo table through ActiveAndroid: a bulk insert in one transaction, a
 * single insert, deletion by package or of every row, and a full read. Each insert builds new
 * model objects, so saving the same values twice adds a duplicate row instead of updating the
 * first one.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class AppInfoDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<AppInfo> list) {
            // The transaction is marked successful only after the loop ends. If any save throws,
            // endTransaction rolls back and none of the list's rows persist. An empty list commits
            // nothing.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    // Copies each field into a new model so the input objects are never saved
                    // themselves.
                    AppInfo item = new AppInfo();
                    item.name = list.get(i).name;
                    item.isApp = list.get(i).isApp;
                    item.pkg = list.get(i).pkg;
                    item.infoName = list.get(i).infoName;
                    item.isHidden = list.get(i).isHidden;
                    item.noti_count = list.get(i).noti_count;
                    item.folderIconIndex = list.get(i).folderIconIndex;
                    item.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
    }

    public void save(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count, int folderIconIndex) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppPackageTable(name, isApp, pkg, infoName, isHidden, noti_count, folderIconIndex);
        appInfo.save();
    }

    public void deleteItem(String pkg) {
        // Removes every row whose Package matches, duplicates included. The value is bound to the
        // ? placeholder.
        new Delete().from(AppInfo.class).where("Package" +" = ?", pkg).execute();
    }

    public void deleteAll() {
        new Delete().from(AppInfo.class).execute();
    }

    public List<AppInfo> getAll() {
        // No ORDER BY is given, so rows come back in the table's default order.
        return new Select().from(AppInfo.class).execute();
    }
}
