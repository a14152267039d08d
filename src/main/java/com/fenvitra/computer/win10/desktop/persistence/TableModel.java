/*
 * Gives ActiveAndroid models a truncate helper that deletes all rows of the model's table and
 * resets its SQLite AUTOINCREMENT counter.
 */
package com.fenvitra.computer.win10.desktop.persistence;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public abstract class TableModel extends Model {
    public static void truncate(Class<? extends Model> cls) {
        TableInfo tableInfo = Cache.getTableInfo(cls);
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", tableInfo.getTableName()));
        // Dropping the sqlite_sequence entry makes the next inserted row get id 1 again.
        ActiveAndroid.execSQL(String.format("DELETE FROM sqlite_sequence WHERE name='%s';", tableInfo.getTableName()));
    }
}
