/*
 * ActiveAndroid model for the HiddenAppsInfo table, holding a name and a package.
 * setHiddenAppPackageTable fills both fields before the inherited save writes the row.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;


    public HiddenAppInfo() {
    }

    public void setHiddenAppPackageTable(String name, String pkg) {
        this.name = name;
        this.pkg = pkg;
    }
}
