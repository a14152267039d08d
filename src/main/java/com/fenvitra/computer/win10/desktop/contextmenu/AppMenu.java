/*
 * Builds and runs the long-press menu for an app shortcut on the desktop. The constructor inflates
 * one reusable container, createMenu fills it for a given item, and showMenu positions it. A click
 * on a row or on the header runs its action, then empties and hides the menu. Rows are matched to
 * actions only by their list index stored as the view tag, so getAppMenu's order and onClick's
 * cases must stay aligned, and the context must be MainActivity because several actions cast to
 * it.
 */
package com.fenvitra.computer.win10.desktop.contextmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.listener.OnItemClickListener;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.dialog.ThemeIconDialog;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

public class AppMenu implements View.OnClickListener {

    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private TextView titleTv;
    private DesktopItemInfo viewItem;
    private OnItemClickListener onViewItemClickListener;

    /**
     * Inflating with a null parent leaves attaching the view to the caller through getMenu; the
     * container starts emptied so only rows added by createMenu appear.
     */
    public AppMenu(Context context, OnItemClickListener onViewItemClickListener) {
        this.context = context;
        this.onViewItemClickListener = onViewItemClickListener;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);

        menu = viewContainer.findViewById(R.id.menu_container);

        LinearLayout ll_main = viewContainer.findViewById(R.id.ll_main);
        titleTv = viewContainer.findViewById(R.id.item_lable);

        ll_main.setOnClickListener(this);
        // tag -1 marks the header, which opens the app details
        ll_main.setTag(-1);

        menu.removeAllViews();
    }

    /**
     * Rows are appended, not replaced, so hideMenu must have emptied the container before the next
     * call or rows would repeat. Each row's tag is its index, e.g. the third row gets tag 2 and
     * runs unInstallApp.
     */
    public void createMenu(DesktopItemInfo viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(viewItem.label);
        ArrayList<ShortcutInfo> menuList = getAppMenu();
        for (int i = 0; i < menuList.size(); i++) {
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.menu_item, null, false);

            TextView txtv = itemView.findViewById(R.id.item_text);
            txtv.setText(menuList.get(i).label);
            itemView.findViewById(R.id.item_image)
                    .setBackgroundResource(menuList.get(i).icon);
            menu.addView(itemView);

            // Only the final row hides its divider, which with four rows is i == 3; INVISIBLE
            // keeps the row's space in the layout.
            if (i == menuList.size() - 1) {
                View div = itemView.findViewById(R.id.item_divider);
                div.setVisibility(View.INVISIBLE);
            }

            itemView.setTag(i);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Index i selects both the string and imgIds[i], so adding an entry means growing the array,
     * the loop bound and the switch in onClick together.
     */
    private ArrayList<ShortcutInfo> getAppMenu() {
        ArrayList<ShortcutInfo> menuList = new ArrayList<>();

        int[] imgIds = {R.drawable.folder_icon, R.drawable.remove, R.drawable.uninstall, R.drawable.theme_black};

        for (int i = 0; i < 4; i++) {
            ShortcutInfo info = new ShortcutInfo();
            if (i == 0) {
                info.label = context.getString(R.string.open);
                info.icon = imgIds[i];
            } else if (i == 1) {
                info.label = context.getString(R.string.remove);
                info.icon = imgIds[i];
            } else if (i == 2) {
                info.label = context.getString(R.string.uninstall);
                info.icon = imgIds[i];

            } else if (i == 3) {
                info.label = context.getString(R.string.change_foler_icon);
                info.icon = imgIds[i];
            }
            menuList.add(info);
        }
        return menuList;
    }


    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * Every click, the header's included, ends in hideMenu, so the menu closes even when the
     * action opens a dialog or another screen.
     */
    @Override
    public void onClick(View v) {
        int pos = ((Integer) v.getTag());
        if (pos != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    open();
                    break;

                case 1:
                    removeItem();
                    break;
                case 2:
                    unInstallApp();
                    break;
                case 3:
                    changeIcon();
                    break;
                default:
                    break;
            }
        } else {
            startInfoActivity(viewItem.pkg);
        }
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    /**
     * The URI has the form package:<pkg>; FLAG_ACTIVITY_NEW_TASK lets the start work even when
     * context is not an Activity.
     */
    private void startInfoActivity(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + pkg));
        context.startActivity(intent);
    }

    /**
     * Deletes the stored record, marks the in-memory item as an empty slot, recycles its icon and
     * clears the field so nothing draws the recycled object, then notifies the listener with (0,
     * 0).
     */
    private void removeItem() {
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
        onViewItemClickListener.onItemClick(0, 0);
    }

    private void open() {
        AppData app = new AppData(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false);
        ((MainActivity) context).openItem(app, "");
    }

    /**
     * Sets MainActivity's appToBeDeletedPkg before calling uninstallApp, so the field already
     * holds this package when that call runs.
     */
    private void unInstallApp() {
        ((MainActivity) context).appToBeDeletedPkg = viewItem.pkg;
        ((MainActivity) context).uninstallApp(viewItem.pkg);
    }

    /**
     * The theme icon picker opens only when a theme package is set and MainActivity has at least
     * one theme icon loaded; otherwise a long toast asks the user to apply a theme first.
     */
    private void changeIcon() {
        if (AppUtils.getThemePkgName(context) != null && ((MainActivity) context).themeAppIcons.size() > 0) {
            new ThemeIconDialog(context, viewItem).showDialog();
        } else {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }

    }
}
