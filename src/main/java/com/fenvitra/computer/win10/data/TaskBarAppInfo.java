/*
 * ActiveAndroid model for the TaskBarAppInfo table, with name, package and info-string columns.
 * setTaskBarAppPackageTable assigns all three before the inherited save stores the row.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;


    public void setTaskBarAppPackageTable(String name, String pkg, String infoName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
    }
}
