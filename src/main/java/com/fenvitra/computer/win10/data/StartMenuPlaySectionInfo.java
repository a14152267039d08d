/*
 * ActiveAndroid model for the StartMenuPlaySectionInfo table, with name, package and info-string
 * columns. setStartMenuPlaySectionTable sets all three before the inherited save writes them.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuPlaySectionInfo")
public class StartMenuPlaySectionInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;


    public void setStartMenuPlaySectionTable(String name, String pkg, String infoName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
    }

}
