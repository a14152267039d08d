package com.fenvitra.computer.win10.fragment;

/**
 * Holds the fragment, url and mode flag together for one request.
 */
class ThemeFragment$1
{

    final ThemeFragment themeFragment;
    final String url;
    final boolean isThemeActivity;

    ThemeFragment$1(ThemeFragment themefragment, String url, boolean isThemeActivity)
    {
        themeFragment = themefragment;
        this.url = url;
        this.isThemeActivity = isThemeActivity;
    }
}
