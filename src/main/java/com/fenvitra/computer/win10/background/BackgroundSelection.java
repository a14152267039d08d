package com.fenvitra.computer.win10.background;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A grid of bundled wallpapers; a pick becomes the system wallpaper.
 */
public class BackgroundSelection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }
}
