/*
 * Builds the desktop widgets menu with two rows. System starts widget selection through
 * MainActivity while fewer than six widget ids are stored, and Launcher opens the launcher's own
 * widgets dialog. The constructor inflates the container once and opens an editor on the default
 * shared preferences. createMenu adds the two rows, and showMenu positions the container and sets
 * a showing flag. A click runs the row's action and then hideMenu. The context has to be a
 * MainActivity for the System row, because it is cast there.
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
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.dialog.WidgetsDialog;

import java.util.ArrayList;

public class WidgetsContextMenu implements View.OnClickListener {
    /**
     * Editor on the default shared preferences. It is created in the constructor and is public.
     */
    public SharedPreferences.Editor editor;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;

    //Data
    private DesktopView desktopView;
    /**
     * True from showMenu until hideMenu or hideWidgetMenu runs.
     */
    private boolean isWidgetsMenuShowing = false;

    public WidgetsContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        menu.removeAllViews();
    }

    private void launcherWidgets() {
        new WidgetsDialog(context).showDialog();
    }

    private void systemWidgets() {
        // With 5 stored ids, selection starts; at 6 or more, a toast reports the limit instead.
        if (((MainActivity) context).widgetIdsDAO.getAll().size() < 6) {
            // Any exception from selectWidget is caught and shown as a generic toast, so onClick
            // still reaches hideMenu.
            try {
                ((MainActivity) context).selectWidget();
            } catch (Exception ex) {
                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Widget limit is 6", Toast.LENGTH_LONG).show();
        }
    }

    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);

        int menuItemCount = 2;

        ArrayList<ShortcutInfo> list = new ArrayList<>();

        // Both rows use the same icon. Index 0 is System and index 1 is Launcher, matching the
        // onClick cases.
        int[] iconRes = {R.drawable.widget_icon, R.drawable.widget_icon};

        for (int i = 0; i < menuItemCount; i++) {
            ShortcutInfo entry = new ShortcutInfo();
            if (i == 0) {
                entry.label = context.getString(R.string.system);
                entry.icon = iconRes[i];
            } else {
                entry.label = context.getString(R.string.launcher);
                entry.icon = iconRes[i];
            }

            list.add(entry);
        }

        for (int i = 0; i < list.size(); i++) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(context);
            // With two rows, the first gets the top layout and the second the bottom-rounded last
            // layout, so no middle style is needed.
            if (i == 0) {
                view = inflater.inflate(R.layout.first_white_desktop_menu_item, null, false);
            } else {
                view = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
                view.findViewById(R.id.rl_main).setBackgroundResource(R.drawable.white_bottom_rounded_corner_bg);
            }

            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(i).icon);
            menu.addView(view);
            if (i == list.size() - 1)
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
        // Also calls desktopView.hideMenu(); hideWidgetMenu below does the same cleanup without
        // that call.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    public void hideWidgetMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    public boolean isWidgetsMenuShowing() {
        return isWidgetsMenuShowing;
    }

    @Override
    public void onClick(View view) {
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    systemWidgets();
                    break;
                case 1:
                    launcherWidgets();
                    break;
            }
        } else {
            // The info button's tag -1 lands here.
            showTodoToast();
        }

        // Every click closes the menu after its action has run.
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWidgetsMenuShowing = true;
    }


    public void showTodoToast() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}
