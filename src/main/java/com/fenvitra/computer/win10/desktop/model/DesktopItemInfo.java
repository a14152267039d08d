/*
 * Holds one desktop entry in memory: its kind, label, package and resource names, folder, theme
 * and badge settings, plus portrait and landscape grid positions. Each constructor fills a
 * different subset of fields and leaves the rest at their defaults, so callers pick the overload
 * that matches the kind of entry they build. The stored fields mirror the columns of
 * DesktopItemRecord, while the bitmap, drag flag and view exist only at runtime. DesktopItemRecord
 * reads mID and the coordinate pairs to update or re-add the matching row.
 */
package com.fenvitra.computer.win10.desktop.model;

import android.graphics.Bitmap;
import android.view.View;

public class DesktopItemInfo {

    /**
     * Row id used by DesktopItemRecord's delete and update queries. The default -1 matches no
     * autoincrement row, so updating an item that never got an id falls through to
     * DesktopItems.addItems.
     */
    public long mID = -1;

    public String type;

    public String label = "";

    public String resIdName;

    public String pkg;

    public String infoName;

    public String time;

    public String url;

    public int widgetId;

    /**
     * Two coordinate pairs, all -1 by default. updateItemPortrait writes xP/yP and
     * updateItemLandscape writes xL/yL, so each orientation keeps its own position.
     */
    public int xP = -1;
    public int yP = -1;
    public int xL = -1;
    public int yL = -1;

    public int noti_count;
    public int notiColor;
    public boolean isHidden;
    public boolean useMask = false;
    /**
     * Either the literal "Desktop" or the label of the containing folder. deleteItem turns a
     * "Desktop" row into an empty placeholder but deletes a folder child outright.
     */
    public String parentFolder = "Desktop";
    public boolean useTheme = false;
    public String themePackage;
    public String themeResIdName;
    public boolean isSystemWidget = false;
    // icon, isDragging and view are not stored in the database
    public Bitmap icon;
    public boolean isDragging;
    public View view;
    public int folderIconIndex;

    public DesktopItemInfo() {
        // Emptyrecord
    }


    /**
     * Only overload that sets mID; the int id widens into the long field.
     */
    public DesktopItemInfo(int id, String label, String type, String resIdName, String pkg) {
        this.mID = id;
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    /**
     * Here the third argument is resIdName, while in the five-string overload below it is pkg.
     * Picking the wrong overload shifts values into other fields without a compile error.
     */
    public DesktopItemInfo(String label, String type, String resIdName, String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    public DesktopItemInfo(String label, String type, String resIdName, String pkg, int noti_count) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.isHidden = false;
        this.noti_count = noti_count;
    }

    public DesktopItemInfo(String label, String type, String resIdName, String pkg, String infoName, boolean isHidden, int noti_count, boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }

    /**
     * Sets url and time but leaves resIdName null; pkg comes third here.
     */
    public DesktopItemInfo(String label, String type, String pkg, String url, String time) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
    }

    public DesktopItemInfo(String label, String type, String pkg, String infoName, boolean isHidden) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    public DesktopItemInfo(String label, String type, String pkg, String infoName, boolean isHidden, int noti_count) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    public DesktopItemInfo(String label, String type, String pkg, String infoName, boolean isHidden, int noti_count, boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }

    public DesktopItemInfo(String label, String type, String resIdName, String pkg, boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }

    public DesktopItemInfo(String label, String type, String resIdName, String pkg, boolean isHidden, int noti_count, int folderIconIndex) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndex;
    }

    /**
     * Only overload that sets parentFolder; every other one keeps the default "Desktop".
     */
    public DesktopItemInfo(String label, String type, String pkg, String infoName, boolean isHidden, boolean useTheme, boolean useMask, String themePackage, String themeResIdName, String parentFolder) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
        this.parentFolder = parentFolder;
    }

}
