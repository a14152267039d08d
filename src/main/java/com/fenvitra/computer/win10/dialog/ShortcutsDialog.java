/*
 * Lets the user choose which of five system icons (User, This PC, Recycle Bin, Network, Theme)
 * appear on the desktop. showDialog ticks each checkbox when a desktop record with that label
 * exists, and keeps a running count of free slots as boxes are toggled. On OK, it compares each
 * box with a per-icon flag in SharedPreferences and writes any change back. It then runs removals
 * through MainActivity.removeSysIconShortcut and additions through MainActivity.addShortcut, and
 * refreshes the grid. When a theme package is set, new icons carry that package and the icon name
 * found in MainActivity.themeInfo. The context must be a MainActivity.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.util.AppUtils;

public class ShortcutsDialog {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    // free desktop slots left after the pending checkbox changes
    private int freeShortcutSpace;
    /**
     * The icon names are set only by the themeInfo scan in showDialog. A name the scan never
     * matches keeps whatever value it held before.
     */
    private String themePkgName,userIconName, thisPcIconName, recycleBinIconName, networkIconName, themeIconName;


    /**
     * The editor must belong to the same preferences object, since OK writes flags through editor
     * and then reads them back through sharedPreferences.
     */
    public ShortcutsDialog(Context context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
        freeShortcutSpace = 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        freeShortcutSpace = 0;
        // This package name is read once, when the dialog opens. The add branches re-check
        // getThemePkgName, but they pass this cached value into DesktopItemInfo.
        themePkgName = AppUtils.getThemePkgName(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent because the AlertDialog supplies its own
        // container when setView is called.
        View dialogLayout = inflater.inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        builder.setTitle("Select Desktop Icons");
        builder.setCancelable(false);
        builder.setView(dialogLayout);

        final CheckBox cb_this_pc = dialogLayout.findViewById(R.id.cb_this_pc);
        final CheckBox cb_user = dialogLayout.findViewById(R.id.cb_user);
        final CheckBox cb_recycle_bin = dialogLayout.findViewById(R.id.cb_recycle_bin);
        final CheckBox cb_network = dialogLayout.findViewById(R.id.cb_network);
        final CheckBox cb_theme = dialogLayout.findViewById(R.id.cb_theme);

        // Entries are matched by substring of pkgName, and the else-if order sends an entry that
        // contains several tokens to the first one it matches. A later entry for the same icon
        // overwrites an earlier one, so the last match wins.
        if(themePkgName!=null) {
            for (int j = 0; j < ((MainActivity) context).themeInfo.size(); j++) {
                if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.user")) {
                    userIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                } else if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.this.pc")) {
                    thisPcIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                } else if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.recycle.bin")) {
                    recycleBinIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                } else if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.network")) {
                    networkIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                } else if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.theme")) {
                    themeIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                }
            }
        }

        // The initial tick state comes from desktop records found by localized label, not from the
        // preference flags. The two sources are compared only when OK is pressed.
        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.user), "Desktop").size() > 0) {
            cb_user.setChecked(true);
        }

        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.this_pc), "Desktop").size() > 0) {
            cb_this_pc.setChecked(true);
        }

        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.recycle_bin), "Desktop").size() > 0) {
            cb_recycle_bin.setChecked(true);
        }

        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.network), "Desktop").size() > 0) {
            cb_network.setChecked(true);
        }

        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.theme1), "Desktop").size() > 0) {
            cb_theme.setChecked(true);
        }

        // Example: with 3 empty slots, ticking two new icons leaves 1 and OK proceeds. Ticking
        // four leaves -1 and OK is refused. Unticking an icon that started ticked returns a slot,
        // so removing one icon and adding one icon nets zero.
        freeShortcutSpace = DesktopItemRecord.getEmptySlots("Desktop").size();

        // Each checkbox listener reads isChecked after the click has toggled it. A box that is now
        // ticked takes a slot and a box now unticked gives one back, whatever its starting state.
        cb_this_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_this_pc.isChecked()) {
                    sharedPreferences.getBoolean("isThisPcShortcutPresent",true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isThisPcShortcutPresent",true);
                    freeShortcutSpace++;
                }
            }
        });


        // The user box follows the same counting rule, so ticking it and unticking it again before
        // OK leaves the count unchanged.
        cb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_user.isChecked()) {
                    sharedPreferences.getBoolean("isUserShortcutPresent",true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isUserShortcutPresent",true);
                    freeShortcutSpace++;
                }
            }
        });

        // The Recycle Bin box follows the same counting rule, whether the bin icon shows the empty
        // or the filled look.
        cb_recycle_bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_recycle_bin.isChecked()) {
                    sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true);
                    freeShortcutSpace++;
                }
            }
        });

        // The Network box follows the same counting rule; its stored flag is read with a default
        // of false later, on OK.
        cb_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_network.isChecked()) {
                    sharedPreferences.getBoolean("isNetworkShortcutPresent",true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isNetworkShortcutPresent",true);
                    freeShortcutSpace++;
                }
            }
        });

        // The Theme box follows the same counting rule; its flag key is "isThemesShortcutPresent",
        // the same key the OK handler reads.
        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_theme.isChecked()) {
                    sharedPreferences.getBoolean("isThemesShortcutPresent",true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isThemesShortcutPresent",true);
                    freeShortcutSpace++;
                }
            }
        });

        // Cancel writes nothing, so the pending ticks are dropped. The slot count is recomputed
        // from the database the next time the dialog opens.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A non-negative count means every newly ticked icon fits into the slots that were
                // empty when the dialog opened. A negative count shows a toast instead, and no
                // flags or shortcuts change.
                if (freeShortcutSpace >= 0) {
                    // Every flag decision and preference write happens first, and the desktop
                    // changes run afterwards in one pass. So a half-applied state only exists in
                    // the preferences until the shortcut calls run.
                    boolean addUserShortcut = false, addThisPcShortcut = false, addRecycleBinShortcut = false,
                            addNetworkShortcut = false, addThemeShortcut = false,
                            removeUserShortcut = false, removeThisPcShortcut = false, removeRecycleBinShortcut = false,
                            removeNetworkShortcut = false, removeThemeShortcut = false;

                    if (cb_user.isChecked()) {
                        // For User, a missing key counts as present (default true). A ticked box
                        // then adds nothing, and an unticked box stores false and removes the
                        // icon.
                        if (sharedPreferences.getBoolean("isUserShortcutPresent",true)) {
                        } else {
                            editor.putBoolean("isUserShortcutPresent", true);
                            editor.commit();
                            addUserShortcut = true;
                        }
                    } else {
                        // The icon is removed only when the flag says present, so unticking an
                        // icon whose flag is already false does nothing.
                        if (sharedPreferences.getBoolean("isUserShortcutPresent",true)) {
                            editor.putBoolean("isUserShortcutPresent", false);
                            editor.commit();
                            removeUserShortcut = true;
                        }
                    }

                    if (cb_this_pc.isChecked()) {
                        // This PC uses the same default of true, so it is added only when its flag
                        // was explicitly stored as false.
                        if (sharedPreferences.getBoolean("isThisPcShortcutPresent",true)) {
                        } else {
                            editor.putBoolean("isThisPcShortcutPresent", true);
                            editor.commit();
                            addThisPcShortcut = true;
                        }
                    } else {
                        if (sharedPreferences.getBoolean("isThisPcShortcutPresent",true)) {
                            editor.putBoolean("isThisPcShortcutPresent", false);
                            editor.commit();
                            removeThisPcShortcut = true;
                        }
                    }

                    if (cb_recycle_bin.isChecked()) {
                        // Recycle Bin also defaults to true. A missing key means ticking it adds
                        // nothing, and unticking it records false and removes the icon.
                        if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true)) {
                        } else {
                            editor.putBoolean("isRecycleBinShortcutPresent", true);
                            editor.commit();
                            addRecycleBinShortcut = true;
                        }
                    } else {
                        if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true)) {

                            editor.putBoolean("isRecycleBinShortcutPresent", false);
                            editor.commit();
                            removeRecycleBinShortcut = true;
                        }
                    }

                    if (cb_network.isChecked()) {
                        // Network defaults to false, so with no stored key a ticked box adds the
                        // icon and an unticked box changes nothing.
                        if (sharedPreferences.getBoolean("isNetworkShortcutPresent",false)) {
                        } else {
                            editor.putBoolean("isNetworkShortcutPresent", true);
                            editor.commit();
                            addNetworkShortcut = true;
                        }
                    } else {
                        if (sharedPreferences.getBoolean("isNetworkShortcutPresent",false)) {

                            editor.putBoolean("isNetworkShortcutPresent", false);
                            editor.commit();
                            removeNetworkShortcut = true;
                        }
                    }

                    if (cb_theme.isChecked()) {
                        // Theme also defaults to false, so it behaves like Network when the key
                        // has never been written.
                        if (sharedPreferences.getBoolean("isThemesShortcutPresent",false)) {

                        } else {
                            editor.putBoolean("isThemesShortcutPresent", true);
                            editor.commit();
                            addThemeShortcut = true;
                        }
                    } else {
                        if (sharedPreferences.getBoolean( "isThemesShortcutPresent",false)) {

                            editor.putBoolean("isThemesShortcutPresent", false);
                            editor.commit();
                            removeThemeShortcut = true;
                        }
                    }
                    // Removals are keyed by the same localized label used to seed the checkboxes.
                    // They run in a fixed order before any shortcut is added.
                    if (removeUserShortcut) {
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.user));
                    }
                    if (removeThisPcShortcut) {
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.this_pc));
                    }
                    if (removeRecycleBinShortcut) {
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.recycle_bin));
                    }
                    if (removeNetworkShortcut) {
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.network));
                    }
                    if (removeThemeShortcut) {
                        ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.theme1));
                    }

                    // With a theme, the longer constructor passes the cached themePkgName and the
                    // scanned userIconName. Without one, the four-argument form uses the built-in
                    // "user" resource name.
                    if (addUserShortcut) {
                        if(AppUtils.getThemePkgName(context)!= null){
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.user),
                                    "SystemIcon", "user", "computer.user",true,false,themePkgName,userIconName));
                        }else{
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.user),
                                    "SystemIcon", "user", "computer.user"));
                        }
                    }
                    // This PC follows the same pattern, falling back to the built-in "this_pc"
                    // name when no theme package is set.
                    if (addThisPcShortcut) {
                        if(AppUtils.getThemePkgName(context)!= null){
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.this_pc),
                                    "SystemIcon", "this_pc", "computer.this.pc",true,false,themePkgName,thisPcIconName));
                        }else{
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.this_pc),
                                    "SystemIcon", "this_pc", "computer.this.pc"));
                        }
                    }
                    if (addRecycleBinShortcut) {
                        // In the themed branch the bin always uses the theme's recycleBinIconName,
                        // whatever is in the bin.
                        if(AppUtils.getThemePkgName(context)!= null){
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.recycle_bin),
                                    "SystemIcon", "recycle_bin", "computer.recycle.bin",true,false,themePkgName,recycleBinIconName));
                        }else{
                            // Without a theme, the icon reflects the bin's contents: "recycle_bin"
                            // when it is empty and "recycle_bin_filled" otherwise. Example: one
                            // deleted file in the bin produces the filled icon.
                            if (((MainActivity) context).isRecycleBinEmpty()) {
                                ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.recycle_bin),
                                        "SystemIcon", "recycle_bin", "computer.recycle.bin"));
                            } else {
                                ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.recycle_bin),
                                        "SystemIcon", "recycle_bin_filled", "computer.recycle.bin"));
                            }
                        }

                    }
                    if (addNetworkShortcut) {
                        // Network uses the built-in "network_icon" name when no theme package is
                        // set.
                        if(AppUtils.getThemePkgName(context)!= null){
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.network),
                                    "SystemIcon", "network_icon", "computer.network",true,false,themePkgName,networkIconName));
                        }else{
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.network),
                                    "SystemIcon", "network_icon", "computer.network"));
                        }

                    }
                    if (addThemeShortcut) {
                        // Theme uses the built-in "themes_desktop_icon" name when no theme package
                        // is set.
                        if(AppUtils.getThemePkgName(context)!= null){
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme",true,false,themePkgName,themeIconName));
                        }else{
                            ((MainActivity) context).addShortcut(new DesktopItemInfo(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
                        }
                    }
                    ((MainActivity) context).desktopView.refreshAppGrid();
                    // dismiss() runs only on the accepted path, after every removal and addition
                    // and after the grid refresh.
                    dialog.dismiss();

                } else {

                    // The toast is reached only when more icons were newly ticked than there were
                    // empty slots at open time.
                    Toast.makeText(context, context.getString(R.string.shortcut_limit), Toast.LENGTH_LONG).show();

                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Any dismissal, from OK or Cancel, calls setFlags on the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
