/*
 * Shows a three-column grid of icons taken from the applied theme package, matching the hosting
 * MainActivity's themeAppIcons, and lets the user pick one for a desktop item. showDialog rebuilds
 * iconsList on each call through addThemeIcon before the adapter reads it. The click handler
 * indexes that same list by grid position. A pick saves the icon's resource name to the first
 * DesktopItemRecord matching the item's label and type, then refreshes the desktop grid. This
 * happens only when MainActivity.isAdRemoved is set; otherwise the pick opens RemoveAdsDialog. The
 * dialog closes either way, and MainActivity.setFlags runs on dismiss.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.GridView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.adapter.ThemeIconsAdapter;
import com.fenvitra.computer.win10.data.ThemeAppIcon;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.model.ThemeResource;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeIconDialog {
    private DesktopItemInfo viewItem;
    private Context context;
    /**
     * Null until showDialog fills it. Grid positions index straight into this list.
     */
    private ArrayList<ThemeResource> iconsList;

    public ThemeIconDialog(Context context, DesktopItemInfo viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    /**
     * Adds an icon only when its name resolves to a drawable in the applied theme's package; unknown
     * names give id 0 and are skipped.
     */
    private void addThemeIcon(ThemeAppIcon appIcon) {
        // Entries with no resource name, or a null or empty themePkg, are skipped without any
        // lookup.
        if (appIcon.themResIdName != null && appIcon.themePkg != null && !appIcon.themePkg.equals("")) {
            Resources res;
            try {
                // Resources and identifier both come from the package AppUtils.getThemePkgName
                // returns. If that package is not installed, NameNotFoundException is logged and
                // the icon is skipped.
                res = context.getPackageManager().getResourcesForApplication(AppUtils.getThemePkgName(context));
                int resId = res.getIdentifier(appIcon.themResIdName, "drawable", AppUtils.getThemePkgName(context));
                if (resId > 0)
                    iconsList.add(new ThemeResource(appIcon.themResIdName, resId));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView gridView = new GridView(context);
        iconsList = new ArrayList<>();
        // The context is cast to MainActivity here and in the click handler, so the dialog works
        // only when opened from it.
        for (int i = 0; i < ((MainActivity) context).themeAppIcons.size(); i++)
            addThemeIcon(((MainActivity) context).themeAppIcons.get(i));
        ThemeIconsAdapter adapter = new ThemeIconsAdapter(context, iconsList);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        // The float pixel value is truncated to int for spacing and for each of the four padding
        // sides.
        gridView.setVerticalSpacing((int) AppUtils.convertDpToPixel(10.0F, context));
        gridView.setPadding((int) AppUtils.convertDpToPixel(10.0F, context),
                (int) AppUtils.convertDpToPixel(10.0F, context),
                (int) AppUtils.convertDpToPixel(10.0F, context),
                (int) AppUtils.convertDpToPixel(10.0F, context));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (MainActivity.isAdRemoved) {
                List<DesktopItemRecord> list = DesktopItemRecord.getFolderByLabel(viewItem.label, viewItem.type);
                // If no record matches the label and type, nothing is saved, but the desktop grid
                // is still refreshed.
                if (list.size() > 0) {
                    list.get(0).themeResIdName = iconsList.get(position).themResIdName;
                    list.get(0).save();
                }
                ((MainActivity) context).desktopView.refreshAppGrid();
            } else {
                new RemoveAdsDialog((Activity) context, "Unlock Feature", "Do you want to enable this feature?", "no_ads", ((MainActivity) context).editor).showDialog();
            }
            // Dismisses after either branch, so the RemoveAdsDialog is shown while this dialog
            // closes.
            alert.dismiss();
        });
        alert.setView(gridView);
        alert.setTitle("Change Icon");
        alert.show();
        // The listener fires on every dismissal, both from a pick and from a back press or outside
        // touch.
        alert.setOnDismissListener(dialog -> ((MainActivity) context).setFlags());
    }
}
