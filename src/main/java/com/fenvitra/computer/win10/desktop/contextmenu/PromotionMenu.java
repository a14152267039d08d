/*
 * Builds the open and remove context menu for a promotion item on the desktop. It follows the same
 * flow as the other desktop menus: one inflated container, createMenu stores the item and adds
 * rows tagged with their index, showMenu places it, and onClick runs the tagged action and then
 * empties and hides the menu. Removing also stores the package in the default shared preferences
 * under promotionAppPkg, and opening passes the item's time to MainActivity.
 */
package com.fenvitra.computer.win10.desktop.contextmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.model.AppData;

import java.util.ArrayList;

public class PromotionMenu implements View.OnClickListener {

    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private TextView titleTv;
    private ImageView infoBtn;
    private DesktopItemInfo viewItem;

    public PromotionMenu(Context context) {
        this.context = context;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);

        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // tag -1 marks the info button
        infoBtn.setTag(-1);

        menu.removeAllViews();
    }

    /**
     * Rows are appended, so hideMenu must have emptied the container first. The else branch covers
     * i == 1, the only other value the loop gives; the row index becomes the tag, so 0 opens and 1
     * removes.
     */
    public void createMenu(DesktopItemInfo viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        ArrayList<ShortcutInfo> menuList = new ArrayList<>();

        int[] imgIds = {R.drawable.folder_icon, R.drawable.remove};

        for (int i = 0; i < 2; i++) {
            ShortcutInfo info = new ShortcutInfo();
            if (i == 0) {
                info.label = context.getString(R.string.open);
                info.icon = imgIds[i];
            } else {
                info.label = context.getString(R.string.remove);
                info.icon = imgIds[i];
            }
            menuList.add(info);
        }

        for (int i = 0; i < menuList.size(); i++) {

            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.menu_item, null, false);

            TextView txtv = itemView.findViewById(R.id.item_text);
            txtv.setText(menuList.get(i).label);
            itemView.findViewById(R.id.item_image)
                    .setBackgroundResource(menuList.get(i).icon);
            menu.addView(itemView);

            // Only the second and last row hides its divider.
            if (i == menuList.size() - 1) {
                View div = itemView.findViewById(R.id.item_divider);
                div.setVisibility(View.INVISIBLE);
            }

            itemView.setTag(i);
            itemView.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * The info button's tag -1 just shows a toast; every path then closes the menu.
     */
    @Override
    public void onClick(View v) {
        int pos = ((Integer) v.getTag());
        if (pos != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    openItem();
                    break;

                case 1:
                    removeItem();
                    break;

                default:
                    break;
            }
        } else {
            showTodoToast();
        }

        hideMenu();

    }

    /**
     * Places the container at absolute x, y in its parent and shows it; createMenu must have
     * filled it first.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void showTodoToast() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The package is written with apply, which saves to disk in the background, before the record
     * is deleted. The item is then marked as an empty slot, and its icon is recycled and cleared
     * so nothing uses it afterwards.
     */
    private void removeItem() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("promotionAppPkg", viewItem.pkg);
        edit.apply();

        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Same AppData as AppMenu's open, but the item's time is passed as openItem's second argument
     * instead of an empty string.
     */
    private void openItem() {
        AppData app = new AppData(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false);
        ((MainActivity)context).openItem(app, viewItem.time);
    }

}
