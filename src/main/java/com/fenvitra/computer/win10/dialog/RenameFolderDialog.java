/*
 * Edits a desktop app folder's name in a dialog prefilled with the current label, cursor at its
 * end. On OK it relabels every AppFolderIcon record carrying the old label, then moves every
 * record whose parentFolder is the old label to the new one, and redraws the desktop grid. The
 * second loop still finds the apps because it queries by the stored old label, which the first
 * loop does not touch for app records.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.EditText;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;

/**
 * Renames a desktop app folder under CreateFolderDialog's name rules; its apps' parentFolder
 * follows the new label.
 */
public class RenameFolderDialog {
    private Context context;
    private String label;
    private DesktopView desktopView;

    public RenameFolderDialog(Context context, String label, DesktopView desktopView) {
        this.context = context;
        this.label = label;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final EditText nameEt = new EditText(context);
        nameEt.setSingleLine();
        nameEt.setText(label);
        nameEt.setSelection(label.length());
        final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.rename).setIcon(R.drawable.folder_icon).setView(nameEt)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        alertDialog.show();
        // The listener is set after show, as in CreateFolderDialog, so a refused name returns
        // early and the dialog stays open.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            // The unchanged name is let through: it only saves the same values again.
            if (!name.equals(label) && !CreateFolderDialog.isNameFree(context, name))
                return;
            // Example: renaming "Games" to "Play" sets the folder record's label to "Play" and
            // each app whose parentFolder was "Games" to "Play".
            for (DesktopItemRecord folder : DesktopItemRecord.getFolderByLabel(label, "AppFolderIcon")) {
                folder.label = name;
                folder.save();
            }
            for (DesktopItemRecord app : DesktopItemRecord.getFolderItems(label)) {
                app.parentFolder = name;
                app.save();
            }
            desktopView.refreshAppGrid();
            alertDialog.dismiss();
        });
        alertDialog.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }
}
