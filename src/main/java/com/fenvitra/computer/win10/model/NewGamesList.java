package com.fenvitra.computer.win10.model;

import java.util.ArrayList;

/**
 * Holds AppTheme entries in the public NewGames list, which is null until assigned.
 */
public class NewGamesList {

    public ArrayList<AppTheme> NewGames;
}
