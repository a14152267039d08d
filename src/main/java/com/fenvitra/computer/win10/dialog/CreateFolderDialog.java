package com.fenvitra.computer.win10.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;

public class CreateFolderDialog {

    public CreateFolderDialog(Context context) {
    }

    public void showDialog() {
        throw new UnsupportedOperationException("issue 5");
    }
}
