package com.fenvitra.computer.win10.model;

import android.graphics.drawable.Drawable;

/**
 * Associates a name with an Android Drawable; both public fields are set together at construction.
 */
public class NamedIcon {
    public String name;
    public Drawable icon;

    public NamedIcon(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
