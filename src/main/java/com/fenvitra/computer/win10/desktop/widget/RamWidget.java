/*
 * Reads system memory figures from ActivityManager and writes them with exactly two decimals into
 * the ram_widget layout. The constructor registers the widget on MainActivity as ramWidget and
 * fills both texts once. memoryInfo can be called again to refresh them.
 */
package com.fenvitra.computer.win10.desktop.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import java.text.NumberFormat;

/**
 * Shows used and total RAM in GB; the item and desktop view are stored, but this class never
 * reads them.
 */
public class RamWidget {

    private DesktopItemInfo viewItem;
    private final DesktopView desktopView;
    private TextView tv_usedRam, tv_totalRam;
    private View viewContainer;

    public RamWidget(final Context context, DesktopItemInfo item, DesktopView desktopView) {
        this.desktopView = desktopView;
        viewItem = item;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.ram_widget, null, false);
        tv_usedRam = (TextView) viewContainer.findViewById(R.id.tv_usedRam);
        tv_totalRam = (TextView) viewContainer.findViewById(R.id.tv_totalRam);
        // The context must be a MainActivity, or this cast throws.
        MainActivity activity = (MainActivity) context;
        activity.ramWidget = this;
        memoryInfo(context);
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void memoryInfo(Context context) {
        // The number format follows the default locale, so the decimal separator may be a comma.
        // Fixing both minimum and maximum to 2 gives forms like "4.00".
        NumberFormat format =  NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // If the service is unavailable, both texts keep whatever the layout defines.
        if (activityManager != null) {
            // Used memory is total minus available. Example: totalMem 4294967296 and availMem
            // 1610612736 display as 2.50 used and 4.00 total.
            activityManager.getMemoryInfo(mi);
            // bytes to GB
            tv_usedRam.setText(format.format((mi.totalMem-mi.availMem)/1073741824.0f));
            tv_totalRam.setText(format.format(mi.totalMem / 1073741824.0f));
        }
    }


}
