package com.fenvitra.computer.win10.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A grid of colour swatches for the taskbar and the start menu.
 */
public class ColorsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }
}
