package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Maps a package (or a system icon's pseudo-package) to its icon name in the applied theme.
 */
@Table(name = "ThemeInfo")
public class ThemeInfo extends Model {

    @Column(name = "pkgName")
    public String pkgName;

    /**
     * A drawable name in the applied theme, not a resource id.
     */
    @Column(name = "iconName")
    public String iconName;
}
