/*
 * Maps a package name to an optional icon name, both public and mutable.
 */
package com.fenvitra.computer.win10.model;

public class PackageIcon {
    public String pkgName;
    public String iconName;

    /**
     * This one-argument form leaves iconName null.
     */
    public PackageIcon(String pkgName) {
        this.pkgName = pkgName;
    }

    public PackageIcon(String pkgName, String iconName) {
        this.pkgName = pkgName;
        this.iconName = iconName;
    }
}
