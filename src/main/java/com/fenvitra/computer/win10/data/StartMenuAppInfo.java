/*
 * ActiveAndroid model for the StartMenuAppInfo table, with name, package and info-string columns.
 * setStartMenuAppPackageTable assigns all three before the inherited save stores them.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;


    public void setStartMenuAppPackageTable(String name, String pkg, String infoName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
    }
}
