/*
 * ActiveAndroid model for the Items table, one row per name and path. setFilePath sets both
 * columns, and the save method inherited from Model stores them.
 */
package com.fenvitra.computer.win10.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Items")
public class FileItemInfo extends Model{

    @Column(name = "Name")
    public String name;

    @Column(name= "Path")
    public String path;

    public FileItemInfo() {
    }

    public void setFilePath(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
