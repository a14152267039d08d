/*
 * Builds the fragment for each tab of a pager whose tabs are all ThemeFragment instances. Each
 * fragment gets a "url" argument and an "isThemeActivity" flag. The constructor's flag picks
 * between two sets of three "url" values. getCount reports the supplied tabCount, but getItem only
 * has fragments for positions 0 to 2.
 */
package com.fenvitra.computer.win10.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvitra.computer.win10.fragment.ThemeFragment;

public class TabsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    /**
     * Number of tabs the pager reports, taken as given from the caller.
     */
    private int tabCount;
    private final boolean isThemeActivity;

    public TabsPagerAdapter(android.support.v4.app.FragmentManager fm, int tabCount, boolean isThemeActivity) {
        super(fm);
        this.tabCount = tabCount;
        this.isThemeActivity = isThemeActivity;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ThemeFragment tab1 = new ThemeFragment();
                Bundle args1 = new Bundle();
                // For example, position 0 with isThemeActivity true gets "ThemeNewLite", and with
                // false it gets "AppsNew". Tabs 1 and 2 follow the same pattern with their own
                // values.
                if (isThemeActivity) {
                    args1.putString("url", "ThemeNewLite");
                    args1.putBoolean("isThemeActivity", true);
                } else {
                    args1.putString("url", "AppsNew");
                    args1.putBoolean("isThemeActivity", false);
                }
                tab1.setArguments(args1);
                return tab1;
            case 1:
                ThemeFragment tab2 = new ThemeFragment();
                Bundle args2 = new Bundle();
                if (isThemeActivity) {
                    args2.putString("url", "ThemePopular");
                    args2.putBoolean("isThemeActivity", true);
                } else {
                    args2.putString("url", "AppsPopularLite");
                    args2.putBoolean("isThemeActivity", false);
                }
                tab2.setArguments(args2);
                return tab2;
            case 2:
                ThemeFragment tab3 = new ThemeFragment();
                Bundle args3 = new Bundle();
                if (isThemeActivity) {
                    args3.putString("url", "AppThemesLite");
                    args3.putBoolean("isThemeActivity", true);
                } else {
                    args3.putString("url", "AppCSApps");
                    args3.putBoolean("isThemeActivity", false);
                }
                tab3.setArguments(args3);
                return tab3;
            // Any position from 3 upward yields null rather than a fragment.
            default:
                return null;
        }
    }
}
