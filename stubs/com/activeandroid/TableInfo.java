// Working replacement for ActiveAndroid (no registry serves it): table name and column fields of one model class.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> mType;
    private final String mTableName;
    /** Column name to field, including @Column fields inherited from superclasses below Model. */
    private final Map<String, Field> mColumns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
        // A class without @Table throws NullPointerException here, whereas ActiveAndroid falls
        // back to the class's simple name as table name.
        mTableName = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mColumns.put(column.name(), field);
                }
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            // Every non-String field becomes INTEGER here, while ActiveAndroid gives float and
            // double columns the REAL type.
            sql.append(", ").append(e.getKey()).append(e.getValue().getType() == String.class ? " TEXT" : " INTEGER");
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                Object value = e.getValue().get(model);
                if (value == null) values.putNull(e.getKey());
                else if (value instanceof Boolean) values.put(e.getKey(), (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(e.getKey(), ((Number) value).longValue());
                else values.put(e.getKey(), value.toString());
            }
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return values;
    }

    /**
     * Builds one model per cursor row through the class's public no-arg constructor. Columns the
     * table lacks leave the field at its default.
     */
    public List<Model> load(Cursor cursor) {
        List<Model> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Model model = mType.getConstructor().newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                    int i = cursor.getColumnIndex(e.getKey());
                    if (i < 0) continue;
                    Field field = e.getValue();
                    Class<?> t = field.getType();
                    if (t == String.class) field.set(model, cursor.getString(i));
                    else if (t == boolean.class) field.setBoolean(model, cursor.getInt(i) != 0);
                    else if (t == int.class) field.setInt(model, cursor.getInt(i));
                    else field.setLong(model, cursor.getLong(i));
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
        return rows;
    }
}
