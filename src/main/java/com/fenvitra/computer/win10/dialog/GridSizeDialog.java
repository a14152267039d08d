/*
 * Asks the user to confirm a grid size change before applying it. On "Yes" it first stores the
 * chosen grid position. It then resets the "Desktop" item positions in "ASC" order, sets the
 * refresh-grid flag and closes. "No" only closes. The constructor is package-private, so only
 * classes in this package can create the dialog.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.util.GridSettings;

public class GridSizeDialog {

    private Activity context;
    /**
     * Grid size choice that is stored by GridSettings.setGridPos on confirmation.
     */
    private int pos;

    GridSizeDialog(Activity context, int pos) {
        this.context = context;
        this.pos = pos;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        builder.setTitle("Confirm Grid Size");
        // With setCancelable(false), back presses and outside touches do not close the dialog, so
        // the user must answer Yes or No.
        builder.setIcon(R.drawable.warning).setMessage("Do you want to change grid size? It will re-arrange desktop icons.").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
            GridSettings.setGridPos(context, pos);
            DesktopItems.setDefaultPositions("Desktop", "ASC");
            GridSettings.setRefreshGrid(context, true);
            dialog.cancel();
        }).setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
