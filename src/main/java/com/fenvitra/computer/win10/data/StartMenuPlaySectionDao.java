/*
 * Data access for StartMenuPlaySectionInfo rows, which are looked up in two ways. deleteItem and
 * getItem match the Info column, while deleteItemByPkg matches Package. A package stored under
 * several info strings can therefore be removed in one call, or one entry at a time.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuPlaySectionDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<StartMenuPlaySectionInfo> list) {
            // Batch insert in one transaction. An exception before setTransactionSuccessful makes
            // endTransaction roll back every row of this call.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    StartMenuPlaySectionInfo item = new StartMenuPlaySectionInfo();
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
        StartMenuPlaySectionInfo startMenuAppInfo = new StartMenuPlaySectionInfo();
        startMenuAppInfo.setStartMenuPlaySectionTable(name, pkg, infoName);
        startMenuAppInfo.save();
    }

    public void deleteItem(String infoName) {
        new Delete().from(StartMenuPlaySectionInfo.class).where("Info" +" = ?", infoName).execute();
    }

    public void deleteItemByPkg(String pkg) {
        // Removes all rows of the package, whatever their info strings are.
        new Delete().from(StartMenuPlaySectionInfo.class).where("Package" +" = ?", pkg).execute();
    }

    public StartMenuPlaySectionInfo getItem(String infoName){
        // executeSingle returns one matching row, or null when none matches. If several rows share
        // the info string, no ORDER BY decides which one is returned.
        return new Select().from(StartMenuPlaySectionInfo.class).where("Info" +" = ?", infoName).executeSingle();
    }

    public void deleteAll() {
        new Delete().from(StartMenuPlaySectionInfo.class).execute();
    }

    public List<StartMenuPlaySectionInfo> getAll() {
        return new Select().from(StartMenuPlaySectionInfo.class).execute();
    }
}
