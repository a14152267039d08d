/*
 * Data access for StartMenuAppInfo rows, each holding a name, package and info string. Unlike the
 * DAOs that delete by package, deleteItem matches the Name column. Every row with that display
 * name is removed, whatever its package.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<StartMenuAppInfo> list) {
            // The whole list is saved in one transaction. If any save throws, none of the list's
            // rows remain.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    StartMenuAppInfo item = new StartMenuAppInfo();
                    item.name = list.get(i).name;
                    item.pkg = list.get(i).pkg;
                    item.infoName = list.get(i).infoName;
                    item.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
    }


    public void save(String name, String pkg, String infoName) {
        StartMenuAppInfo startMenuAppInfo = new StartMenuAppInfo();
        startMenuAppInfo.setStartMenuAppPackageTable(name, pkg, infoName);
        startMenuAppInfo.save();
    }

    public void deleteItem(String name) {
        new Delete().from(StartMenuAppInfo.class).where("Name" +" = ?", name).execute();
    }

    public void deleteAll() {
        new Delete().from(StartMenuAppInfo.class).execute();
    }

    public List<StartMenuAppInfo> getAll() {
        // Returns every stored row, unordered.
        return new Select().from(StartMenuAppInfo.class).execute();
    }
}
