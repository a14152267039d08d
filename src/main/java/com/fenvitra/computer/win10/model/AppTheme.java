package com.fenvitra.computer.win10.model;

/**
 * Mutable theme entry; the constructor sets only name, leaving image and pkg null and id 0.
 */
public class AppTheme {

    public String name;
    public String image;
    public String pkg;
    public int id;

    public AppTheme(String name){
        this.name = name;
    }
}
