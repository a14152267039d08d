/*
 * Data access for FolderAppInfo rows, each of which ties an app entry to a folder by name. Rows
 * are inserted one at a time or as a batch in one transaction. They can be deleted by package or
 * all together, and read either unordered or sorted by appName.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class FolderAppDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<FolderAppInfo> list) {
            // All rows are saved inside one transaction. An exception skips
            // setTransactionSuccessful, so endTransaction discards the whole batch.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    FolderAppInfo item = new FolderAppInfo();
                    item.folderName = list.get(i).folderName;
                    item.appName = list.get(i).appName;
                    item.isApp = list.get(i).isApp;
                    item.pkg = list.get(i).pkg;
                    item.infoName = list.get(i).infoName;
                    item.isHidden = list.get(i).isHidden;
                    item.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

    }

    public void save(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        FolderAppInfo desktopAppsInfo = new FolderAppInfo();
        desktopAppsInfo.setDesktopFolderAppTable(folderName, appName, isApp, pkg, infoName, isHidden);
        desktopAppsInfo.save();
    }

    public void deleteItem(String pkg) {
        // Deletes every row with this package, whichever folder it belongs to.
        new Delete().from(FolderAppInfo.class).where("Package" +" = ?", pkg).execute();
    }

    public void deleteItemByPkg(String pkg) {
        new Delete().from(FolderAppInfo.class).where("Package" +" = ?", pkg).execute();
    }


    public void deleteAll() {
        new Delete().from(FolderAppInfo.class).execute();
    }

    public List<FolderAppInfo> getAll() {
        return new Select().from(FolderAppInfo.class).execute();
    }

    public List<FolderAppInfo> getAllByOrder(String sort) {
        // sort is appended straight after the column name, so it needs its own leading space. For
        // example, " DESC" gives "appName DESC", while "DESC" would give "appNameDESC". An empty
        // string keeps the default ascending order.
        return new Select().from(FolderAppInfo.class).orderBy("appName"+sort).execute();
    }
}
