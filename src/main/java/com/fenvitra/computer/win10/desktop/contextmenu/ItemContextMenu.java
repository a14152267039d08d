/*
 * Builds and drives the popup menu for one desktop folder item, with the rows Open, Rename, Remove
 * and Change folder icon. The constructor inflates the shared menu layout once and fixes the item
 * and desktop view for this instance. createMenu fills the rows and showMenu places and reveals
 * the container. onClick maps a row's integer tag to an action and then calls hideMenu, which
 * clears the rows, so createMenu has to run again before each showing.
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
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.dialog.RenameFolderDialog;

import java.util.ArrayList;

public class ItemContextMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;

    //Data
    private final DesktopItemInfo viewItem;
    private final DesktopView desktopView;

    public ItemContextMenu(Context context, DesktopItemInfo viewItem, DesktopView desktopView) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;
        // Inflated without a parent, so the caller has to add getMenu() to its own layout; the
        // same container is reused for every show and hide.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // The info button gets tag -1 so onClick can tell it apart from rows, whose tags run from
        // 0 upward. onClick casts every tag to int, so any view routed to it needs an Integer tag.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    private void changeIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }

    private void openItem() {
        desktopView.createFolderWindow(viewItem.label);
    }

    private void removeItem() {
        // The folder record is deleted by label first, while the label is still set. The item then
        // stays in place as an empty slot typed AppEmpty.
        DesktopItemRecord.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // The icon is released with recycle() and the reference is dropped, so later code sees
            // null instead of a released icon.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void renameItem() {
        new RenameFolderDialog(context, viewItem.label, desktopView).showDialog();
    }

    public void createMenu() {
        titleTv.setText(R.string.systemMenu);

        ArrayList<ShortcutInfo> list = new ArrayList<>();

        // Icon order has to match the label order below and the onClick cases: 0 is Open, 1
        // Rename, 2 Remove and 3 Change folder icon.
        int[] iconRes = {R.drawable.folder_icon,R.drawable.transparent_icon,R.drawable.remove,R.drawable.theme_black};

        for (int i = 0; i < 4; i++) {
            ShortcutInfo entry = new ShortcutInfo();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = iconRes[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.rename);
                entry.icon = iconRes[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.remove);
                entry.icon = iconRes[i];
            } else if (i == 3) {
                entry.label = context.getString(R.string.change_foler_icon);
                entry.icon = iconRes[i];
            }

            list.add(entry);
        }

        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.menu_item,null,false);
            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(i).icon);
            menu.addView(view);
            // Only the last row hides its divider. INVISIBLE keeps the divider's space, so every
            // row has the same height.
            if (i == list.size()-1)
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);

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
                    openItem();
                    break;
                case 1:
                    renameItem();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    changeIcon();
                    break;
            }
        } else {
            showTodoToast();
        }

        // This runs after every click, the info button included, so the menu closes once an action
        // has started.
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }


    public void showTodoToast() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}
