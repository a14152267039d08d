package com.fenvitra.computer.win10.model;

import java.util.ArrayList;

/**
 * Holds AppTheme entries in the public AppsCSApps list, which is null until assigned.
 */
public class AppsGroup {

    public ArrayList<AppTheme> AppsCSApps;
}
