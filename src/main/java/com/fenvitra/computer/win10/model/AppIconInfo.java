package com.fenvitra.computer.win10.model;

/**
 * Plain mutable icon record: four strings plus an integer id, all public and unset until assigned.
 */
public class AppIconInfo{
    public String title;
    public String name;
    public String icon;
    public String pkg;
    public String time;
    public int id;
}
