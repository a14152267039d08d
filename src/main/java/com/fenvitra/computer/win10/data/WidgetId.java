package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The app-widget id of a system widget placed in the start menu.
 */
@Table(name = "WidgetId")
public class WidgetId extends Model {

    /**
     * A plain int column with no unique constraint declared.
     */
    @Column(name = "widgetId")
    public int widgetId;
}
