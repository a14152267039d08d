/*
 * Builds the desktop's background context menu with eight fixed entries and sends each tapped row
 * to a screen, dialog or submenu. The constructor inflates one container and opens the default
 * shared preferences once; createMenu fills the rows, showMenu places the container and onClick
 * runs the action. Rows for wallpapers and widgets open submenus owned by the DesktopView, so
 * those two clicks keep this menu open while every other click closes it. hideMenu also tells the
 * DesktopView to hide its menu.
 */
package com.fenvitra.computer.win10.desktop.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.ColorsActivity;
import com.fenvitra.computer.win10.activity.LiveWallpaperActivity;
import com.fenvitra.computer.win10.activity.ThemesActivity;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.dialog.CreateFolderDialog;
import com.fenvitra.computer.win10.dialog.ShortcutsDialog;
import com.fenvitra.computer.win10.util.AppConstants;

import java.util.ArrayList;

public class DesktopMenu implements View.OnClickListener {

    private LinearLayout menu;
    private View viewContainer;
    private TextView titleTv;
    private Context context;
    private final DesktopView desktopView;
    private SharedPreferences sharedPreferences;
    /**
     * Public and created once in the constructor; the same editor is handed to ShortcutsDialog
     * together with the preferences.
     */
    public SharedPreferences.Editor editor;

    /**
     * Inflating with a null parent means the caller attaches getMenu's view; the container is
     * emptied so only rows from createMenu appear.
     */
    public DesktopMenu(Context context, DesktopView mainViewContainer) {

        desktopView = mainViewContainer;
        this.context = context;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);

        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // tag -1 marks the info button
        infoBtn.setTag(-1);

        menu.removeAllViews();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

    }

    /**
     * Labels and icons are paired by index i, and that index later becomes the row's tag, so the
     * order here must match onClick's switch: row 5 is create folder and tag 5 calls createFolder.
     * Rows are appended, so hideMenu must have emptied the container first.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<ShortcutInfo> menuList = new ArrayList<>();

        int[] imgIds = {R.drawable.theme_icon_pack, R.drawable.change_bg, R.drawable.colors_icon,
                R.drawable.widget_icon, R.drawable.desktop_icon,
                R.drawable.folder_icon, R.drawable.lock_screen_black, R.drawable.more_apps_icon};


        for (int i = 0; i < 8; i++) {
            ShortcutInfo info = new ShortcutInfo();
            if (i == 0) {

                info.label = context.getString(R.string.themes);
                info.icon = imgIds[i];

            } else if (i == 1) {

                info.label = context.getString(R.string.wallpapers);
                info.icon = imgIds[i];

            } else if (i == 2) {

                info.label = context.getString(R.string.colors);
                info.icon = imgIds[i];

            } else if (i == 3) {

                info.label = context.getString(R.string.widgets);
                info.icon = imgIds[i];

            } else if (i == 4) {

                info.label = context.getString(R.string.desktop_icons);
                info.icon = imgIds[i];

            } else if (i == 5) {
                info.label = context.getString(R.string.create_folder);
                info.icon = imgIds[i];

            } else if (i == 6) {
                info.label = context.getString(R.string.lock_screen);
                info.icon = imgIds[i];

            } else if (i == 7) {
                info.label = context.getString(R.string.more_apps);
                info.icon = imgIds[i];

            }
            menuList.add(info);
        }

        for (int i = 0; i < menuList.size(); i++) {

            View itemView;
            // All rows but the last use menu_item; the final one, i == 7 here, uses
            // last_desktop_menu_item.
            if (i < menuList.size() - 1) {
                itemView = LayoutInflater.from(context).
                        inflate(R.layout.menu_item, null, false);
            } else {
                itemView = LayoutInflater.from(context).
                        inflate(R.layout.last_desktop_menu_item, null, false);
            }

            TextView txtv = itemView.findViewById(R.id.item_text);
            txtv.setText(menuList.get(i).label);
            itemView.findViewById(R.id.item_image)
                    .setBackgroundResource(menuList.get(i).icon);
            // wallpapers and widgets open a submenu
            if (i == 1 || i == 3) {
                itemView.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            }
            menu.addView(itemView);

            // The last row also hides its divider while keeping its space.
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
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * The info button carries tag -1 and only shows a toast. Tags 1 and 3 skip hideMenu so the
     * menu stays up beside the wallpaper or widget submenu; every other tag, -1 included, closes
     * it.
     */
    @Override
    public void onClick(View v) {
        int pos = ((Integer) v.getTag());
        if (pos != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    themes();
                    break;
                case 1:
                    wallpapers();
                    break;
                case 2:
                    colors();
                    break;
                case 3:
                    addWidgets();
                    break;
                case 4:
                    desktopIcons();
                    break;
                case 5:
                    createFolder();
                    break;
                case 6:
                    lockScreen();
                    break;
                case 7:
                    moreApps();
                    break;

                default:
                    break;
            }
        } else {
            showTodoToast();
        }
        if (((Integer) v.getTag()) != 1 && ((Integer) v.getTag()) != 3)
            hideMenu();

    }

    /**
     * Sets the container's absolute x and y in its parent and makes it visible; createMenu must
     * already have built the rows.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void showTodoToast() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void desktopIcons() {
        new ShortcutsDialog(context, sharedPreferences, editor).showDialog();
    }

    /**
     * Closes the widgets submenu if it is showing, then builds the wallpaper submenu only if it is
     * missing or hidden, so at most one of the two submenus is up and a second tap does not
     * rebuild it.
     */
    private void wallpapers() {
        if (desktopView.widgetsMenu != null && desktopView.widgetsMenu.isWidgetsMenuShowing())
            desktopView.widgetsMenu.hideWidgetMenu();
        if (desktopView.wallpaperMenu == null || !desktopView.wallpaperMenu.isWallpaperMenuShowing())
            desktopView.createWallpaperMenu();
    }

    /**
     * Mirror of wallpapers: hides the wallpaper submenu first, then builds the widgets submenu
     * unless one is already showing.
     */
    private void addWidgets() {
        if (desktopView.wallpaperMenu != null && desktopView.wallpaperMenu.isWallpaperMenuShowing()) {
            desktopView.wallpaperMenu.hideWallpaperMenu();
        }
        if (desktopView.widgetsMenu == null || !desktopView.widgetsMenu.isWidgetsMenuShowing())
            desktopView.createWidgetsMenu();


    }

    private void createFolder() {
        new CreateFolderDialog(context).showDialog();
    }

    /**
     * themes and moreApps both open ThemesActivity, told apart by the isThemeActivity extra and by
     * their request codes, so the activity's result handler can tell which one returned. Context
     * must be an Activity for these casts.
     */
    private void themes() {
        Intent intent = new Intent(context, ThemesActivity.class);
        intent.putExtra("isThemeActivity", true);
        ((Activity) context).startActivityForResult(intent, AppConstants.THEME_ACTIVITY_CODE);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void moreApps() {
        ((Activity) context).startActivityForResult(new Intent(context, ThemesActivity.class).putExtra("isThemeActivity", false), AppConstants.COMPUTER_LAUNCHER_APPS_ACTIVITY_CODE);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Unlike the other screens this one is started without a result; the fetchString extra carries
     * the string AppLockScreen.
     */
    private void lockScreen() {
        context.startActivity(new Intent(context, LiveWallpaperActivity.class).putExtra("fetchString",
                "AppLockScreen"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Started for a result under COLORS_ACTIVITY, with the same slide-in transition as the other
     * screens.
     */
    private void colors() {
        ((Activity) context).startActivityForResult(new Intent(context, ColorsActivity.class), AppConstants.COLORS_ACTIVITY);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }
}
