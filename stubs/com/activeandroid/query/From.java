// Working replacement for ActiveAndroid (no registry serves it): the clauses of a SELECT or DELETE and their execution.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.Collections;
import java.util.List;

/**
 * Clauses may be set in any order; the SQL is built in SQL's order when executed.
 */
public final class From<T extends Model> {
    private final Class<T> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;
    private Integer mLimit;

    From(Class<T> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /**
     * Arguments are bound as strings; SQLite's INTEGER column affinity still matches numbers.
     */
    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) mArgs[i] = String.valueOf(args[i]);
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = limit;
        return this;
    }

    /**
     * Returns the matching rows; a DELETE returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<T> execute() {
        TableInfo info = Cache.getTableInfo(mType);
        SQLiteDatabase db = Cache.openDatabase();
        if (mDelete) {
            db.delete(info.getTableName(), mWhere, mArgs);
            // A DELETE gives an empty list in this stub, unlike ActiveAndroid, which returns null.
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName());
        if (mWhere != null) sql.append(" WHERE ").append(mWhere);
        if (mOrderBy != null) sql.append(" ORDER BY ").append(mOrderBy);
        if (mLimit != null) sql.append(" LIMIT ").append(mLimit);
        try (Cursor cursor = db.rawQuery(sql.toString(), mArgs)) {
            return (List<T>) info.load(cursor);
        }
    }

    /**
     * The first matching row, or null.
     */
    public T executeSingle() {
        if (!mDelete) mLimit = 1;
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
