/*
 * Shows the battery level as a percentage, an icon and a charging state in the battery_widget
 * layout. The constructor registers the widget on MainActivity as batteryWidget. If the activity
 * already holds a battery intent, the widget renders it right away; later updates come through
 * batteryInfo with a new intent.
 */
package com.fenvitra.computer.win10.desktop.widget;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.util.AppUtils;

public class BatteryWidget {

    private View viewContainer;
    private ImageView iv_battery;
    private TextView tv_battery, tv_battery_info;

    public BatteryWidget(final Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);
        iv_battery = (ImageView) viewContainer.findViewById(R.id.iv_battery);
        tv_battery = (TextView) viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = (TextView) viewContainer.findViewById(R.id.tv_battery_info);
        // The context must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity) context;
        activity.batteryWidget = this;
        if (activity.batteryIntent != null) {
            batteryInfo(activity.batteryIntent);
        }
    }

    public void batteryInfo(Intent batteryIntent) {
        // A missing extra reads as 0, which counts as not charging and shows "0%".
        int status = batteryIntent.getIntExtra("status", 0);
        // FULL also counts as charging, so a plugged-in battery at 100 keeps the charging icon.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        int level = batteryIntent.getIntExtra("level", 0);

        tv_battery.setText(String.valueOf(level) + "%");

        if (isCharging) {
            iv_battery.setImageResource(R.drawable.charging);
            // Example: charging at 87 shows "87%" and "Charging". Charging or full at 100 shows
            // "Battery Full".
            if (level < 100) {
                tv_battery_info.setText("Charging");
            } else {
                tv_battery_info.setText("Battery Full");
            }
        } else {
            // While discharging, AppUtils picks the icon from the same intent.
            AppUtils.showBatteryLevel(batteryIntent, iv_battery);
            tv_battery_info.setText("Discharging");
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
