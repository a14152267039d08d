/*
 * Shows the bundled wallpapers in a grid and, on a tap, makes the chosen one the system wallpaper
 * and closes. The adapter and the click listener both index WALLPAPERS by grid position, so the
 * array's order is the grid's order. A failed set shows a toast and leaves the result unset; the
 * activity closes either way with a slide animation.
 */
package com.fenvitra.computer.win10.background;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;

import java.io.IOException;

/**
 * A grid of bundled wallpapers; a pick becomes the system wallpaper and returns RESULT_OK to the
 * desktop (request 22).
 */
public class BackgroundSelection extends AppCompatActivity {
    /**
     * Integer rather than int so the array can back an ArrayAdapter<Integer>; each value is a
     * drawable resource id.
     */
    private static final Integer[] WALLPAPERS = {R.drawable.wallpaper_blue, R.drawable.wallpaper_teal,
            R.drawable.wallpaper_purple, R.drawable.wallpaper_dark};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.pick_wallpaper);
        GridView grid = (GridView) findViewById(R.id.picker_grid);
        grid.setAdapter(new ArrayAdapter<Integer>(this, R.layout.picker_item, WALLPAPERS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the cast below needs
                // picker_item's root to be an ImageView.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.picker_item, parent, false);
                ((ImageView) view).setImageResource(WALLPAPERS[position]);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                WallpaperManager.getInstance(this).setResource(WALLPAPERS[position]);
                // Reached only when setResource did not throw, so the desktop sees RESULT_OK only
                // after a successful set; on IOException the result stays RESULT_CANCELED.
                setResult(RESULT_OK);
            } catch (IOException e) {
                Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
            }
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        });
    }
}
