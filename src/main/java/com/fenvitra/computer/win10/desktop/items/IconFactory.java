package com.fenvitra.computer.win10.desktop.items;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Turns a drawn desktop cell into the icon shown on the grid, with its drop shadow.
 */
public class IconFactory {
    private static IconFactory instance;
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the lasting instance holds no activity.
            instance = new IconFactory(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap recreateIcon(Bitmap cell) {
        // Returns a new bitmap and leaves the given cell unrecycled.
        return ShadowHelper.getInstance(context).createMediumDropShadow(cell);
    }
}
