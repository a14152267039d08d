/*
 * Plain holder for a shortcut's label, action string and int icon.
 */
package com.fenvitra.computer.win10.desktop.model;

public class ShortcutInfo {

    public String label, action;
    public int icon;
}
