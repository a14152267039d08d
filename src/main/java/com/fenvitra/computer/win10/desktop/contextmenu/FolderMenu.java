/*
 * Builds the two-entry context menu for a desktop folder item: open and remove. The constructor
 * inflates one container, createMenu stores the item and fills the rows, and showMenu places the
 * container. Each click runs the action for the row's index tag, then empties and hides the menu.
 * Opening goes through MainActivity, so context must be that activity.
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
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.model.ShortcutInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.model.AppData;

import java.util.ArrayList;

public class FolderMenu implements View.OnClickListener {

    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private TextView titleTv;
    private ImageView infoBtn;
    private DesktopItemInfo viewItem;

    public FolderMenu(Context context) {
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
     * The title is the fixed system-menu string, not the item's label. Rows are appended, so
     * hideMenu must have emptied the container; row 0 is open and row 1 is remove, matching the
     * tags onClick switches on.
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
            } else if (i == 1) {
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

            // With two rows only the second hides its divider.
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
     * Tag -1 from the info button shows a toast; every click, whatever its tag, ends in hideMenu.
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
     * Deletes the stored record, marks the in-memory item as an empty slot, and recycles its icon
     * before nulling the field so it cannot be reused. Unlike AppMenu, no listener is notified
     * here.
     */
    private void removeItem() {
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Builds AppData with false, the folder drawable and the item's pkg, then hands it to
     * MainActivity.openItem with an empty second argument.
     */
    private void openItem() {
        AppData item = new AppData(viewItem.label,false,R.drawable.dir_icon,
                viewItem.pkg,false);
        ((MainActivity)context).openItem(item,"");
    }
}
