package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

/**
 * Asks for a name and puts a new app folder in the first empty desktop slot. The folder's apps
 * are the records whose parentFolder is its label.
 */
public class CreateFolderDialog {
    private Context context;

    public CreateFolderDialog(Context context) {
        this.context = context;
    }

    /**
     * The support ContextThemeWrapper is marked as a restricted API, which is why the lint check
     * is suppressed.
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final EditText nameEt = new EditText(context);
        nameEt.setSingleLine();
        nameEt.setHint(R.string.folder_name);
        final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.create_folder).setIcon(R.drawable.folder_icon).setView(nameEt)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        // getButton returns null until the dialog is shown, so show must come first.
        alertDialog.show();
        // Set after show, so that a refused name keeps the dialog open for another try.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed, so a name of only spaces counts as empty.
            String name = nameEt.getText().toString().trim();
            if (!isNameFree(context, name))
                return;
            ArrayList<DesktopItemInfo> folder = new ArrayList<>();
            // Under a theme the folder comes as applyTheme leaves the others: masked, ready to
            // take a theme icon.
            String theme = AppUtils.getThemePkgName(context);
            // A null theme package takes the unthemed constructor.
            folder.add(theme == null ? new DesktopItemInfo(name, "AppFolderIcon", "folder_icon", null, false, 0, 0)
                    : new DesktopItemInfo(name, "AppFolderIcon", "folder_icon", null, true, true, theme, null));
            // A false result means no slot was free; the dialog still closes after the toast.
            if (DesktopItems.addItems(folder, "Desktop"))
                ((MainActivity) context).desktopView.refreshAppGrid();
            else
                Toast.makeText(context, R.string.shortcut_limit, Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
        });
        // Runs on every dismissal, including Cancel and back, and needs a MainActivity context.
        alertDialog.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }

    /**
     * A folder name must not be empty, nor the label of a desktop folder, nor a page name
     * ("Desktop", "Widgets"): the label is the parentFolder of the folder's apps. A refused name
     * is told in a toast.
     */
    static boolean isNameFree(Context context, String name) {
        if (name.isEmpty()) {
            Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The comparison is case-sensitive, so "desktop" passes while "Desktop" is refused.
        if (name.equals("Desktop") || name.equals("Widgets") || DesktopItemRecord.getFolderByLabel(name, "AppFolderIcon").size() > 0) {
            Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
