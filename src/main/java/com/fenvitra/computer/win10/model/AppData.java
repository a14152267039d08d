package com.fenvitra.computer.win10.model;

/**
 * Each constructor fills a different subset; fields it skips keep Java defaults, so readers must
 * expect null strings, zero counts and false flags.
 */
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

    /**
     * Sets imageid and noti_count but leaves infoName, icon and time null.
     */
    public AppData(String n, boolean b, int i, String p, boolean isHidden,int c){
        name = n;
        isApp = b;
        imageid = i;
        pkg = p;
        this.isHidden = isHidden;
        noti_count = c;
    }
    /**
     * Sets icon and time; imageid and noti_count stay 0 and isHidden false.
     */
    public AppData(String n, boolean b, String p, String icon, String time){
        name = n;
        isApp = b;
        pkg = p;
        this.icon = icon;
        this.time = time;
    }
    /**
     * Same as the six-argument int form but noti_count stays 0.
     */
    public AppData(String n, boolean b, int i, String p, boolean isHidden){
        name = n;
        isApp = b;
        imageid = i;
        pkg = p;
        this.isHidden = isHidden;
    }
    /**
     * Uses infoName instead of imageid, so imageid stays 0.
     */
    public AppData(String n, boolean b, String p,String infoName, boolean isHidden,int c){
        name = n;
        isApp = b;
        pkg = p;
        this.infoName = infoName;
        this.isHidden = isHidden;
        noti_count = c;
    }
    public AppData(String n, boolean b, String p,String infoName, boolean isHidden){
        name = n;
        isApp = b;
        pkg = p;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    /**
     * isApp stays false and isHidden false here.
     */
    public AppData(String n, int i, String p) {
        name = n;
        imageid = i;
        pkg = p;
    }
    /**
     * Only constructor that sets folderIconIndex; every other one leaves it 0.
     */
    public AppData(String n, boolean b, int i, String p, boolean isHidden,int c,int position){
        name = n;
        isApp = b;
        imageid = i;
        pkg = p;
        this.isHidden = isHidden;
        noti_count = c;
        folderIconIndex = position;

    }
}
