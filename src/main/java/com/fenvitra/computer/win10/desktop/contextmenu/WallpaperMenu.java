/*
 * Builds the desktop background menu with Camera, Wallpapers, Gallery and Live rows, each of which
 * starts a screen, a picker or a permission request through the hosting activity. The constructor
 * inflates the container once, and createMenu adds rows styled as first, middle or last. showMenu
 * positions the container and sets a showing flag that both hide methods reset. A click runs the
 * action for the row's tag and then hideMenu, which also tells the desktop view to hide. The
 * context has to be an Activity, and a MainActivity for the camera row, because the actions cast
 * it.
 */
package com.fenvitra.computer.win10.desktop.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.LiveWallpaperActivity;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.background.BackgroundSelection;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.util.AppConstants;

import java.util.ArrayList;

public class WallpaperMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private final int orientation;

    //Data
    private DesktopView desktopView;
    /**
     * True between showMenu and either hide method, and read through isWallpaperMenuShowing().
     */
    private boolean isWallpaperMenuShowing = false;

    public WallpaperMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        // The ll_main view inside the shared layout is set INVISIBLE for this menu, so it keeps
        // its space but draws nothing.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);

        orientation = context.getResources().getConfiguration().orientation;

        menu.removeAllViews();
    }

    private void camera() {
        ((MainActivity) context).getCameraPermission(false);
    }

    private void gallery() {
        try {
            // ACTION_PICK over external image storage. The chosen image comes back to the
            // activity's onActivityResult under GALLERY_CODE. If no app can handle the pick, the
            // exception is caught and a toast is shown.
            Intent pick_image = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(pick_image, AppConstants.GALLERY_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void live() {
        // Opens the live wallpaper screen with the extra fetchString set to LiveWallpaper, then
        // applies a right-side slide transition.
        context.startActivity(new Intent(context, LiveWallpaperActivity.class).putExtra("fetchString", "LiveWallpaper"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void showTodoToast() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the background picker for a result under BACKGROUND_ACTIVITY_CODE, using the same
     * slide transition as the live screen.
     */
    private void wallpaper() {
        ((Activity) context).startActivityForResult(new Intent(context, BackgroundSelection.class), AppConstants.BACKGROUND_ACTIVITY_CODE);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);

        int menuItemCount = 4;

        ArrayList<ShortcutInfo> list = new ArrayList<>();

        // Icon order matches the labels set below and the onClick cases: 0 is Camera, 1
        // Wallpapers, 2 Gallery and 3 Live.
        int[] iconRes = {R.drawable.camera_menu_icon, R.drawable.change_bg, R.drawable.folder_icon, R.drawable.widget_icon};

        for (int i = 0; i < menuItemCount; i++) {
            ShortcutInfo entry = new ShortcutInfo();
            if (i == 0) {
                entry.label = context.getString(R.string.camera);
                entry.icon = iconRes[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.wallpapers);
                entry.icon = iconRes[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.gallery);
                entry.icon = iconRes[i];
            } else {
                entry.label = context.getString(R.string.live);
                entry.icon = iconRes[i];
            }

            list.add(entry);
        }

        for (int i = 0; i < list.size(); i++) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(context);
            // The first row uses its own layout, middle rows use a plain row on white, and the
            // last row uses a layout with a bottom-rounded white background. With four rows, index
            // 0 is first, 1 and 2 are middle, and 3 is last.
            if (i == 0) {
                view = inflater.inflate(R.layout.first_white_desktop_menu_item, null, false);
            } else if (i < list.size() - 1) {
                view = inflater.inflate(R.layout.menu_item, null, false);
                view.findViewById(R.id.rl_main).setBackgroundColor(Color.WHITE);
            } else {
                view = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
                view.findViewById(R.id.rl_main).setBackgroundResource(R.drawable.white_bottom_rounded_corner_bg);
            }

            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(i).icon);
            menu.addView(view);
            // The last row hides its divider, since no row follows it.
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
        // Unlike hideWallpaperMenu, this also calls desktopView.hideMenu(), so closing after a row
        // click reaches the desktop view too.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    /**
     * Clears the rows, hides the container and resets the flag without calling into the desktop
     * view.
     */
    public void hideWallpaperMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    public boolean isWallpaperMenuShowing() {
        return isWallpaperMenuShowing;
    }

    @Override
    public void onClick(View view) {
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    camera();
                    break;
                case 1:
                    wallpaper();
                    break;
                case 2:
                    gallery();
                    break;
                case 3:
                    live();
                    break;
            }
        } else {
            showTodoToast();
        }

        // Every click ends here, so the action is started first and the menu closes afterwards.
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWallpaperMenuShowing = true;
    }

}
