package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;

/**
 * Offers to install an app (a weather app, a theme or a promoted app) from its store page; the web page opens
 * when no store app answers.
 */
public class PromotionInstallDialog {
    private Context context;
    private String pkg;
    private int icon;
    private String title;
    private boolean isWeather;

    public PromotionInstallDialog(Context context, String pkg, int icon, String title, boolean isWeather) {
        this.context = context;
        this.pkg = pkg;
        this.icon = icon;
        this.title = title;
        this.isWeather = isWeather;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // An empty title falls back to the generic install text, and isWeather picks the message.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(title.isEmpty() ? context.getString(R.string.install_app) : title).setIcon(icon)
                .setMessage(isWeather ? R.string.install_weather_app : R.string.install_missing_app)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    try {
                        // The market scheme opens the store app. If nothing handles it,
                        // ActivityNotFoundException leads to the store web page for the same
                        // package id.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    }
                }).setNegativeButton(R.string.no, null).create();
        alertDialog.show();
        // The themes screen opens it too; only the desktop has full-screen flags to restore.
        if (context instanceof MainActivity)
            alertDialog.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }
}
