// Working replacement for ActiveAndroid (no registry serves it): base class of a row with an autoincrement Id.
package com.activeandroid;

public abstract class Model {
    /** Null until the row is saved or loaded. */
    Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when it has no id yet, otherwise updates the row with this id.
     */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        if (mId == null) {
            mId = Cache.openDatabase().insert(info.getTableName(), null, info.toValues(this));
        } else {
            Cache.openDatabase().update(info.getTableName(), info.toValues(this), "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        Cache.openDatabase().delete(Cache.getTableInfo(getClass()).getTableName(), "Id=?", new String[]{String.valueOf(mId)});
    }
}
