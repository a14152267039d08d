/*
 * Holds AppIconInfo entries in the public AppHelp list, which is null until assigned.
 */
package com.fenvitra.computer.win10.model;

import java.util.ArrayList;

public class AppHelpList {
    public ArrayList<AppIconInfo> AppHelp;
}
