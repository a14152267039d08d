package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One icon of an applied theme: the drawable name in the theme package and the item it is for.
 */
@Table(name = "ThemeAppIcon")
public class ThemeAppIcon extends Model {

    @Column(name = "themePkg")
    public String themePkg;

    /**
     * Holds a drawable name, which is resolved by name in the theme package.
     */
    @Column(name = "themResIdName")
    public String themResIdName;

    @Column(name = "label")
    public String label;

    @Column(name = "type")
    public String type;

    /**
     * This sets the four fields in memory only; save() must still be called to write the row.
     */
    public void setThemeAppIconsInfo(String themePkg, String themResIdName, String label, String type) {
        this.themePkg = themePkg;
        this.themResIdName = themResIdName;
        this.label = label;
        this.type = type;
    }
}
