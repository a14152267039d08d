package com.fenvitra.computer.win10.model;

import java.util.ArrayList;

/**
 * Holds AppIconInfo entries in the public AppIcons list, which is null until assigned.
 */
public class AppIconList {
    public ArrayList<AppIconInfo> AppIcons;
}
