/*
 * Mutable app record whose public fields are filled in different subsets by several constructors,
 * depending on whether the caller has a drawable id, a package-derived infoName, an icon string
 * with a time, or a folder icon index. Any field a constructor does not set keeps the Java
 * default: null for strings, 0 for ints and false for booleans. Callers and readers must therefore
 * know which constructor built an instance before trusting a field.
 */
package com.fenvitra.computer.win10.model;

public class AppData {
    public int noti_count;
    public String name;
    public String pkg;
    public int imageid;
    public boolean isApp;
    public boolean isHidden;
    public String infoName;
    public String time;

    public String icon;
    public int folderIconIndex;

    public AppData(String name, boolean isApp, int imageid, String pkg, boolean isHidden,int noti_count){
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }
    /**
     * Sets the icon and time strings; imageid stays 0, isHidden false and noti_count 0.
     */
    public AppData(String name, boolean isApp, String pkg, String icon, String time){
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.icon = icon;
        this.time = time;
    }
    public AppData(String name, boolean isApp, int imageid, String pkg, boolean isHidden){
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
    }
    /**
     * Uses infoName in place of imageid, so imageid stays 0 for entries built this way.
     */
    public AppData(String name, boolean isApp, String pkg,String infoName, boolean isHidden,int noti_count){
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }
    public AppData(String name, boolean isApp, String pkg,String infoName, boolean isHidden){
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    /**
     * Leaves isApp false and isHidden false, since neither is passed in.
     */
    public AppData(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }
    /**
     * The only constructor that sets folderIconIndex; all others leave it 0.
     */
    public AppData(String name, boolean isApp, int imageid, String pkg, boolean isHidden,int noti_count,int folderIconIndex){
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndex;

    }
}
