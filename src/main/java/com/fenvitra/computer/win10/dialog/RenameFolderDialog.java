package com.fenvitra.computer.win10.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;

public class RenameFolderDialog {

    public RenameFolderDialog(Context context, String label, DesktopView desktopView) {
    }

    public void showDialog() {
        throw new UnsupportedOperationException("issue 5");
    }
}
