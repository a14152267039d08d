/*
 * Builds the recycle bin's properties text from the bin's path, its count of top-level entries and
 * the recursive byte total from sizeOf, then shows it in a dialog. Dismissing the dialog restores
 * MainActivity's flags, so the context must be a MainActivity.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.util.AppUtils;

import java.io.File;

/**
 * Shows where the recycle bin folder is, how many items it holds and their total size.
 */
public class RecycleBinPropertiesDialog {
    private Context context;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        File bin = AppUtils.getRecycleBin();
        // listFiles gives null when the bin is missing or unreadable; the count then reads 0.
        File[] items = bin.listFiles();
        String message = context.getString(R.string.recycle_bin_details, bin.getAbsolutePath(),
                items == null ? 0 : items.length, Formatter.formatFileSize(context, sizeOf(bin)));
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.recycle_bin).setIcon(R.drawable.properties).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        alertDialog.show();
        alertDialog.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }

    /**
     * The bytes of a file, or of every file under a folder.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // A null listing means either a plain file, whose length counts, or a folder that cannot
        // be listed, which counts as 0. Example: a bin holding a 3 KB file and a folder with a 2
        // KB file totals 5 KB.
        if (children == null)
            return file.isDirectory() ? 0 : file.length();
        long size = 0;
        for (File child : children)
            size += sizeOf(child);
        return size;
    }
}
