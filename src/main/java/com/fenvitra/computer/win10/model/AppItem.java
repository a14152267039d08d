/*
 * Mutable app entry for ListItem lists that always answers false to isSection, so it is treated as
 * an ordinary row and not a header. Its fields are public and start at their Java defaults until
 * assigned.
 */
package com.fenvitra.computer.win10.model;

import android.content.pm.ActivityInfo;

import com.fenvitra.computer.win10.section.ListItem;

import java.io.Serializable;

public class AppItem implements ListItem, Serializable {
    public boolean isSorted;
    public String label;
    public ActivityInfo info;
    public int images;
    public String pkg;
    public boolean isHidden;
    @Override
    public boolean isSection() {
        return false;
    }
}
