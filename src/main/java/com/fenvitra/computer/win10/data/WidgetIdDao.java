/*
 * Stores, deletes and lists system widget ids as WidgetId rows through ActiveAndroid queries.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Data access for the stored system widget ids.
 */
public class WidgetIdDao {

    public void save(int widgetId) {
        WidgetId item = new WidgetId();
        item.widgetId = widgetId;
        item.save();
    }

    public void deleteItem(int widgetId) {
        // Deletes every row with this id, so an id saved twice goes entirely.
        new Delete().from(WidgetId.class).where("widgetId" + " = ?", widgetId).execute();
    }

    public List<WidgetId> getAll() {
        return new Select().from(WidgetId.class).execute();
    }
}
