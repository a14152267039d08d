/*
 * Fills a grid with one plain coloured cell per entry of the swatch_colors array. A tap writes
 * that colour to the default shared preferences and closes the screen; MainActivity's
 * onActivityResult then calls applyColors, which reads the same keys.
 */
package com.fenvitra.computer.win10.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;

/**
 * A grid of colour swatches for the taskbar and the start menu. A pick stores "taskbar_color" and
 * "startmenu_color" (the colour as "#AARRGGBB") and "color_pos" (its index), then returns
 * RESULT_OK to the desktop (request 19).
 */
public class ColorsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.pick_color);
        // Final so the adapter and the click listener share it. Each entry must be a string that
        // Color.parseColor accepts, or getView throws IllegalArgumentException when it draws that
        // cell.
        final String[] colors = getResources().getStringArray(R.array.swatch_colors);
        GridView grid = (GridView) findViewById(R.id.picker_grid);
        grid.setAdapter(new ArrayAdapter<String>(this, R.layout.picker_item, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is. Overriding getView skips ArrayAdapter's text
                // binding, so the cell's background alone shows the colour.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.picker_item, parent, false);
                view.setBackgroundColor(Color.parseColor(colors[position]));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // apply() writes to disk later, but the in-process preferences already hold the new
            // values when MainActivity reads them on the result.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("taskbar_color", colors[position])
                    .putString("startmenu_color", colors[position])
                    .putInt("color_pos", position).apply();
            setResult(RESULT_OK);
            finish();
            // Called after finish() so this exit uses the left-slide animations.
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        });
    }
}
