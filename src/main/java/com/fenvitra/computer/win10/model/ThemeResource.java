/*
 * Binds a resource name string to its integer resource id; both are public and set in the
 * constructor.
 */
package com.fenvitra.computer.win10.model;

public class ThemeResource {
    public String themResIdName;
    public int resId;

    public ThemeResource(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }

}
