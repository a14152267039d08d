package com.fenvitra.computer.win10.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the expandable app list: its name, which keys the children, and its icon.
 */
public class AppGroupHeader {
    /**
     * Children are keyed by this name, so two groups must not share one.
     */
    public String name;
    public Drawable icon;
}
