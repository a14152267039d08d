// Working replacement for ActiveAndroid (no registry serves it): database setup, transactions and raw SQL.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Opens "Application.db" of the configuration's application and creates (IF NOT EXISTS) a table
     * for every model class. Calling it again for the same application only adds missing tables; a
     * different application (a new Robolectric test) closes the old database and opens its own.
     */
    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    /**
     * No-op once this application is initialised; otherwise opens its database with no tables.
     */
    public static void initialize(Context context) {
        // Creates no tables here, unlike ActiveAndroid, which scans the app for models.
        Cache.initialize(new Configuration.Builder(context).create());
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static void execSQL(String sql) {
        Cache.openDatabase().execSQL(sql);
    }
}
