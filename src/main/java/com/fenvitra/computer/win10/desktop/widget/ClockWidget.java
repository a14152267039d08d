/*
 * Inflates the clock_widget layout and exposes it through getViewContainer; nothing in this class
 * changes the view after inflation.
 */
package com.fenvitra.computer.win10.desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvitra.computer.win10.R;

public class ClockWidget {
    private View viewContainer;
    public ClockWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.clock_widget, null, false);
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
