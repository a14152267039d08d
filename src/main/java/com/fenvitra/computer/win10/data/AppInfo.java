/*
 * ActiveAndroid model for one row of the AppInfo table. A row holds a display name, package, info
 * string, app flag, hidden flag, notification count and folder icon index. setAppPackageTable
 * fills all seven columns at once, and the save method inherited from Model writes the row.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AppInfo")
public class AppInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name = "isApp")
    public boolean isApp;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    @Column(name = "isHidden")
    public boolean isHidden;

    @Column(name = "Noti_count")
    public int noti_count;

    @Column(name = "FolderIconIndex")
    public int folderIconIndex;

    public void setAppPackageTable(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count, int folderIconIndex) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndex;
    }

}
