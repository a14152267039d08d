package com.fenvitra.computer.win10.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;

public class PromotionInstallDialog {

    public PromotionInstallDialog(Context context, String pkg, int icon, String title, boolean isWeather) {
    }

    public void showDialog() {
        throw new UnsupportedOperationException("issue 5");
    }
}
