/*
 * Asks the user to confirm emptying the recycle bin. On Yes, it passes the path from
 * AppUtils.getRecycleBin() to MainActivity.deleteDirectoryAndFile, sets the stored desktop record
 * for the bin back to the empty icon, and refreshes the desktop grid. The context must be a
 * MainActivity, because both the Yes handler and the dismiss listener cast it.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.List;

public class RecycleBinDialog {
    private Context context;
    private DesktopView desktopView;

    public RecycleBinDialog(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog without
        // changing the activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.empty_recycle_bin);
        // With setCancelable(false), back presses and outside touches do nothing, so only Yes or
        // No closes the dialog.
        builder.setMessage(R.string.delete_all_files_dialog).setIcon(R.drawable.recycle_bin_filled).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) context).deleteDirectoryAndFile(AppUtils.getRecycleBin());
                // Only the first matching record on the "Desktop" screen is updated. An empty
                // result skips the update, and the grid is still refreshed.
                List<DesktopItemRecord> recycleBinSearch = DesktopItemRecord.getItemByLabel("Recycle Bin", "Desktop");
                if (recycleBinSearch.size() > 0) {
                    // "recycle_bin" is the empty-bin icon name. ShortcutsDialog chooses between
                    // this name and "recycle_bin_filled" when it adds the bin.
                    recycleBinSearch.get(0).resIdName = "recycle_bin";
                    recycleBinSearch.get(0).save();
                }
                desktopView.refreshAppGrid();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is attached after show() but still fires on every later dismissal,
        // including after Yes or No, and then calls setFlags on the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ((MainActivity) context).setFlags();
                }
            });
    }
}
