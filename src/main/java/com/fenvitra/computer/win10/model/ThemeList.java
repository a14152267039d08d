package com.fenvitra.computer.win10.model;

import java.util.ArrayList;

/**
 * Wrapper holding one list of theme entries, left null unless assigned.
 */
public class ThemeList {

    public ArrayList<AppTheme> appThems;
}
