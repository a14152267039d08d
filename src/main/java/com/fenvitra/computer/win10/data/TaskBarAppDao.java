package com.fenvitra.computer.win10.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Data access for apps pinned to the task bar.
 */
public class TaskBarAppDao {

    /**
     * Insert list of Values into SQLite Database as Transaction
     */
    public void bulkInsert(List<TaskBarAppInfo> list) {
            // Copies name, package and info into fresh models and commits them as one batch.
            ActiveAndroid.beginTransaction();
            try {
                for (int i =0; i < list.size(); i++) {
                    TaskBarAppInfo item = new TaskBarAppInfo();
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

    /**
     * Insert a single task bar app into SQLite Database
     */
    public void save(String name, String pkg, String infoName) {
        TaskBarAppInfo taskBarAppInfo = new TaskBarAppInfo();
        taskBarAppInfo.setTaskBarAppPackageTable(name, pkg, infoName);
        taskBarAppInfo.save();
    }

    /**
     * Delete task bar apps with the given name from SQLite Database
     */
    public void deleteItem(String name) {
        // Matches on Name, so every pinned entry with that label is removed.
        new Delete().from(TaskBarAppInfo.class).where("Name" +" = ?", name).execute();
    }

    /**
     * Delete all task bar apps from SQLite Database
     */
    public void deleteAll() {
        new Delete().from(TaskBarAppInfo.class).execute();
    }

    /**
     * Get all stored task bar apps
     */
    public List<TaskBarAppInfo> getAll() {
        return new Select().from(TaskBarAppInfo.class).execute();
    }
}
