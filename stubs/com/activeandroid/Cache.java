// Working replacement for ActiveAndroid (no registry serves it): the open database and per-class table info.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class Cache {
    private static final Map<Class<?>, TableInfo> sTableInfos = new HashMap<>();
    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        if (sContext != configuration.context) {
            if (sDatabase != null && sDatabase.isOpen()) sDatabase.close();
            sContext = configuration.context;
            sDatabase = sContext.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        }
        for (Class<? extends Model> type : configuration.models) {
            sDatabase.execSQL(getTableInfo(type).createSql());
        }
    }

    /**
     * The database opened by ActiveAndroid.initialize (used by the query classes).
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabase == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return sDatabase;
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        // Builds table info for any class on first request, while ActiveAndroid only knows the
        // model classes found or registered at initialisation.
        return sTableInfos.computeIfAbsent(type, t -> new TableInfo(type));
    }
}
