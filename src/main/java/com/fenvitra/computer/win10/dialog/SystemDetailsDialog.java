/*
 * Gathers device facts into one message, the maker and model joined by a space, the Android
 * release, total RAM from ActivityManager, and total and free internal storage from AppUtils, then
 * shows them in a dialog whose dismissal restores MainActivity's flags.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.util.AppUtils;

/**
 * This PC's properties: device model, Android version, total RAM and internal storage.
 */
public class SystemDetailsDialog {
    private Context context;

    public SystemDetailsDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // getMemoryInfo fills this object in place; totalMem is read from it after the call.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Five arguments fill the system_details format in this order; the byte counts go through
        // formatFileSize into readable units such as 3.71 GB.
        String message = context.getString(R.string.system_details, Build.MANUFACTURER + " " + Build.MODEL,
                Build.VERSION.RELEASE, Formatter.formatFileSize(context, memoryInfo.totalMem),
                Formatter.formatFileSize(context, AppUtils.getTotalInternalMemorySize()),
                Formatter.formatFileSize(context, AppUtils.getFreeInternalMemorySize()));
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.this_pc).setIcon(R.drawable.this_pc).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        alertDialog.show();
        alertDialog.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }
}
