/*
 * Lets the user toggle five desktop widgets: clock, battery, storage, weather and RAM. showDialog
 * ticks each checkbox and sets an already-added flag from the entries returned by
 * DesktopItems.getWidgetsData. On OK, each box is compared with its flag, and the grid is then
 * refreshed. A newly ticked widget is added through MainActivity.addWidgetViews, and a newly
 * unticked one is deleted with DesktopItemRecord.removeWidget and, except for the clock, its
 * MainActivity field is set to null. The context must be a MainActivity.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import java.util.ArrayList;

public class WidgetsDialog {
    private Context context;
    /**
     * Holds the widget entries read from DesktopItems.getWidgetsData when the dialog opens; addAll
     * appends to whatever the list already holds.
     */
    private ArrayList<DesktopItemInfo> desktopItems = new ArrayList<>();
    /**
     * One flag per widget is set to true by the scan in showDialog. The OK handler uses these
     * flags so that it acts only on boxes whose state changed.
     */
    private boolean  isClockWidgetAlreadyAdded=false, isBatteryWidgetAlreadyAdded=false, isStorageWidgetAlreadyAdded=false,
            isWeatherWidgetAlreadyAdded=false, isRAMWidgetAlreadyAdded=false;

    public WidgetsDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.widgets_dialog_layout, null);
        builder.setTitle("Select Launcher Widgets");
        builder.setCancelable(false);
        builder.setView(dialogLayout);
        final CheckBox cb_time_widget = dialogLayout.findViewById(R.id.cb_time_widget);
        final CheckBox cb_battery_widget = dialogLayout.findViewById(R.id.cb_battery_widget);
        final CheckBox cb_storage_widget = dialogLayout.findViewById(R.id.cb_storage_widget);
        final CheckBox cb_weather_widget = dialogLayout.findViewById(R.id.cb_weather_widget);
        final CheckBox cb_ram_widget = dialogLayout.findViewById(R.id.cb_ram_widget);
        desktopItems.addAll(DesktopItems.getWidgetsData());
        // Each entry is matched by widgetId against the five DesktopItems ids. A match ticks the
        // box and sets the flag, and entries with any other id are ignored.
        for (int j = 0; j < desktopItems.size(); j++) {
            if (desktopItems.get(j).widgetId == DesktopItems.CLOCK_WIDGET_ID) {
                cb_time_widget.setChecked(true);
                isClockWidgetAlreadyAdded = true;
            }else if (desktopItems.get(j).widgetId == DesktopItems.BATTERY_WIDGET_ID) {
                cb_battery_widget.setChecked(true);
                isBatteryWidgetAlreadyAdded = true;
            }else if (desktopItems.get(j).widgetId == DesktopItems.STORAGE_WIDGET_ID) {
                cb_storage_widget.setChecked(true);
                isStorageWidgetAlreadyAdded = true;
            }else if (desktopItems.get(j).widgetId == DesktopItems.WEATHER_WIDGET_ID) {
                cb_weather_widget.setChecked(true);
                isWeatherWidgetAlreadyAdded = true;
            } else if(desktopItems.get(j).widgetId == DesktopItems.RAM_WIDGET_ID) {
                cb_ram_widget.setChecked(true);
                isRAMWidgetAlreadyAdded = true;
            }
        }

        // Cancel adds and removes nothing and leaves the stored widget records as they were.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each widget has three cases: newly ticked is added, newly unticked is removed,
                // and unchanged does nothing. Example: if the clock was present and its box stays
                // ticked, neither call runs.
                if (cb_time_widget.isChecked() && !isClockWidgetAlreadyAdded) {
                    ((MainActivity) context).addWidgetViews(20, DesktopItems.CLOCK_WIDGET_ID, false);
                } else if (!cb_time_widget.isChecked() && isClockWidgetAlreadyAdded) {
                    // The clock removal deletes only the stored record; no MainActivity field is
                    // cleared for the clock.
                    DesktopItemRecord.removeWidget(DesktopItems.CLOCK_WIDGET_ID);
                }
                if(cb_battery_widget.isChecked() && !isBatteryWidgetAlreadyAdded) {
                    ((MainActivity) context).addWidgetViews(166, DesktopItems.BATTERY_WIDGET_ID, false);
                } else if (!cb_battery_widget.isChecked() && isBatteryWidgetAlreadyAdded) {
                    // After the battery record is deleted, MainActivity.batteryWidget is set to
                    // null, so the activity no longer refers to the removed widget.
                    DesktopItemRecord.removeWidget(DesktopItems.BATTERY_WIDGET_ID);
                    ((MainActivity) context).batteryWidget = null;
                }
                if(cb_storage_widget.isChecked() && !isStorageWidgetAlreadyAdded) {
                    ((MainActivity) context).addWidgetViews(229, DesktopItems.STORAGE_WIDGET_ID, false);
                } else if (!cb_storage_widget.isChecked() && isStorageWidgetAlreadyAdded) {
                    // The storage removal pairs the record deletion with clearing
                    // MainActivity.storageWidget.
                    DesktopItemRecord.removeWidget(DesktopItems.STORAGE_WIDGET_ID);
                    ((MainActivity) context).storageWidget = null;
                }
                if(cb_weather_widget.isChecked() && !isWeatherWidgetAlreadyAdded) {
                    ((MainActivity) context).addWidgetViews(103, DesktopItems.WEATHER_WIDGET_ID, false);
                } else if (!cb_weather_widget.isChecked() && isWeatherWidgetAlreadyAdded) {
                    // The weather removal pairs the record deletion with clearing
                    // MainActivity.weatherWidget.
                    DesktopItemRecord.removeWidget(DesktopItems.WEATHER_WIDGET_ID);
                    ((MainActivity) context).weatherWidget = null;
                }
                if(cb_ram_widget.isChecked() && !isRAMWidgetAlreadyAdded) {
                    ((MainActivity) context).addWidgetViews(282, DesktopItems.RAM_WIDGET_ID, false);
                } else if (!cb_ram_widget.isChecked() && isRAMWidgetAlreadyAdded) {
                    // The RAM removal pairs the record deletion with clearing
                    // MainActivity.ramWidget.
                    DesktopItemRecord.removeWidget(DesktopItems.RAM_WIDGET_ID);
                    ((MainActivity) context).ramWidget = null;
                }
                ((MainActivity) context).desktopView.refreshAppGrid();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The dialog is shown only while the activity is not finishing, so no dialog window is
        // opened for an activity that is closing.
        if (!(((MainActivity) context).isFinishing()))
        {
            alertDialog.show();
        }
        // The dismiss listener is attached even when show() was skipped. Once the dialog is
        // dismissed, it calls setFlags on the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
