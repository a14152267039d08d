package com.fenvitra.computer.win10.model;

public class PackageIcon {
    public String pkgName;
    public String iconName;

    /**
     * iconName stays null with this constructor.
     */
    public PackageIcon(String p) {
        pkgName = p;
    }

    public PackageIcon(String p, String i) {
        pkgName = p;
        iconName = i;
    }
}
