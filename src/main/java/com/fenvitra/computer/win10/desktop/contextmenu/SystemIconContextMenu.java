/*
 * Builds the popup menu for a system desktop icon, with rows that depend on the icon's label. The
 * recycle bin gets Open, Remove, Empty recycle bin and Properties; This PC gets Open, Remove and
 * Properties; any other label gets only Open and Remove. One instance serves many icons:
 * createMenu stores the item it draws for, and the click handlers read that stored item. onClick
 * turns a row's tag into an action, checking the label again where one position means different
 * things, then clears the rows through hideMenu.
 */
package com.fenvitra.computer.win10.desktop.contextmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.dialog.RecycleBinDialog;
import com.fenvitra.computer.win10.dialog.RecycleBinPropertiesDialog;
import com.fenvitra.computer.win10.dialog.SystemDetailsDialog;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class SystemIconContextMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;

    //Data
    private DesktopView desktopView;
    /**
     * This is set by createMenu, not by the constructor. The actions dereference it, so a row can
     * only be clicked after createMenu has run.
     */
    private DesktopItemInfo viewItem;

    public SystemIconContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();

    }

    private void emptyRecycleBin() {
        // listFiles() returns null when the bin path is not a readable directory, so null and an
        // empty array both count as nothing to empty.
        File[] files = AppUtils.getRecycleBin().listFiles();

        // The confirmation dialog opens only when at least one file is present; otherwise a short
        // toast says the bin is already empty.
        if (files != null && files.length > 0)
            new RecycleBinDialog(context, desktopView).showDialog();
        else
            Toast.makeText(context, R.string.recycle_bin_already_empty, Toast.LENGTH_SHORT).show();
    }

    private void open() {
        ((MainActivity) context).openItem(new AppData(viewItem.label, false, R.drawable.transparent, viewItem.pkg, false), "");
    }

    private void properties() {
        // Labels are compared with localized strings, so the match follows the current locale. A
        // label that matches neither string opens no dialog.
        if (viewItem.label.equals(context.getString(R.string.this_pc))) {
            new SystemDetailsDialog(context).showDialog();
        } else if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            new RecycleBinPropertiesDialog(context).showDialog();
        }
    }

    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public void createMenu(DesktopItemInfo viewItem) {
        this.viewItem = viewItem;


        titleTv.setText(R.string.systemMenu);

        // The default of 3 fits only the This PC arrays. The recycle bin branch raises it to 4,
        // and every other label lowers it to 2, which matches the default two-entry arrays.
        int menuItemCount = 3;

        ArrayList<ShortcutInfo> list = new ArrayList<>();
        int[] iconRes = {R.drawable.folder_icon, R.drawable.remove};
        String[] labels = {context.getString(R.string.open), context.getString(R.string.remove)};

        // Example: for the recycle bin label the loop runs four times and gives tags 0 to 3. For
        // This PC it runs three times, and tag 2 is Properties.
        if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            iconRes = new int[]{R.drawable.folder_icon, R.drawable.remove, R.drawable.recycle_bin, R.drawable.properties};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove), context.getString(R.string.empty_recycle_bin), context.getString(R.string.properties)};
            menuItemCount = 4;
        } else if (viewItem.label.equals(context.getString(R.string.this_pc))) {
            iconRes = new int[]{R.drawable.folder_icon, R.drawable.remove, R.drawable.properties};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove), context.getString(R.string.properties)};
        } else {
            menuItemCount = 2;
        }

        for (int i = 0; i < menuItemCount; i++) {
            ShortcutInfo entry = new ShortcutInfo();
            entry.label = labels[i];
            entry.icon = iconRes[i];
            list.add(entry);
        }

        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.menu_item, null, false);
            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(i).icon);
            menu.addView(view);
            if (i == list.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }

            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    remove();
                    break;
                case 2:
                    // Position 2 means Empty recycle bin for the recycle bin but Properties for
                    // This PC, so the label picks the action. Other labels have no row at position
                    // 2.
                    if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
                        emptyRecycleBin();
                    } else if (viewItem.label.equals(context.getString(R.string.this_pc))) {
                        properties();
                    }
                    break;
                // Only the recycle bin menu has a fourth row, so only it reaches this case.
                case 3:
                    properties();
                    break;
            }
        }

        // This runs after every click. The info button's tag -1 skips the switch and only closes
        // the menu.
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

}
