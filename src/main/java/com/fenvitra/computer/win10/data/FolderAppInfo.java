/*
 * ActiveAndroid model for the FolderAppInfo table. Each row records one entry placed in the folder
 * named by folderName, with its name, package, info string and its app and hidden flags.
 * setDesktopFolderAppTable assigns every column before save is called.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FolderAppInfo")
public class FolderAppInfo extends Model{

    @Column(name = "folderName")
    public String folderName;

    @Column(name = "appName")
    public String appName;

    @Column(name = "isApp")
    public boolean isApp;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    @Column(name = "isHidden")
    public boolean isHidden;

    public FolderAppInfo() {
    }

    public void setDesktopFolderAppTable(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.folderName = folderName;
        this.appName = appName;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

}
