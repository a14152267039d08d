/*
 * Hosts a three-tab pager (New, Popular, All) whose pages come from TabsPagerAdapter, set up with
 * the isThemeActivity extra. Tabs and pager are kept in step both ways: a swipe updates the
 * selected tab through TabLayoutOnPageChangeListener, and a tap moves the pager through the
 * listener set in onCreate.
 */
package com.fenvitra.computer.win10.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.adapter.TabsPagerAdapter;

public class ThemesActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);

        // Defaults to true when the extra is absent and is passed unchanged to TabsPagerAdapter.
        boolean isThemeActivity = getIntent().getBooleanExtra("isThemeActivity", true);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adContainer);

        // Same rule as LiveWallpaperActivity: removed ads or a false isAdEnabled hide the
        // container, and an unset preference counts as enabled.
        if (MainActivity.isAdRemoved || !sharedPreferences.getBoolean("isAdEnabled", true)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }


        //Initializing the tablayout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        //Adding the tabs using addTab() method
        tabLayout.addTab(tabLayout.newTab().setText("New"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        // The adapter is built with tabLayout.getTabCount(), three here, so adding or removing a
        // tab here changes the page count it receives.
        tabLayout.addTab(tabLayout.newTab().setText("All"));


        //Creating our pager adapter
        TabsPagerAdapter themesPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), isThemeActivity);

        //Adding adapter to pager
        viewPager.setAdapter(themesPagerAdapter);

        // A swipe to page 2 selects the third tab, All.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 to 2 map straight to pager pages, so the tab order must match
                // the adapter's page order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
