/*
 * Builds a folder popup from the apps_folder layout. The popup is titled with the folder name, and
 * its FolderView receives the desktop view and that view's icon background. Taps on the cross
 * button and on folder items both go to the single listener given through setOnViewClickListener,
 * so that listener must be set before any tap. showMenu places and reveals the container at once,
 * but the item views are built 100 ms later on the folder view's queue.
 */
package com.fenvitra.computer.win10.desktop.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.CustomViews.FolderView;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.listener.OnItemClickListener;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import java.util.ArrayList;

public class AppFolderWindow {

    private Context context;
    private ArrayList<DesktopItemInfo> folderItems;
    private OnItemClickListener mOnViewClickListener;
    private View viewContainer;
    private FolderView folderView;

    public AppFolderWindow(Context context, ArrayList<DesktopItemInfo> folderItems, String folderName,DesktopView desktopView) {
        this.context = context;
        this.folderItems = folderItems;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller must attach the view returned by getMenu to a
        // layout before the popup can appear.
        viewContainer = inflater.inflate(R.layout.apps_folder, null, false);
        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;
        folderView.setIconBg(desktopView.getIconBg());
        folderView.setFolderViewScroll(viewContainer.findViewById(R.id.folderViewScroll));
        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross button reports id 0 and position 0, which the listener has to tell
                // apart from a real item click.
                mOnViewClickListener.onItemClick(0, 0);
            }
        });
        TextView titleView = viewContainer.findViewById(R.id.item_lable);
        titleView.setText(folderName);
        folderView.setOnViewClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int id, int position) {
                // Item clicks are forwarded with their id and position unchanged.
                mOnViewClickListener.onItemClick(id, position);
            }
        });
    }

    public View getMenu() {
        return viewContainer;
    }

    public void setOnViewClickListener(OnItemClickListener listener) {
        mOnViewClickListener = listener;
    }

    public void showMenu(int x, int y) {
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list that setViews returns replaces folderItems, so a later showMenu passes
                // that list back. The two size arguments are 80 dp and 30 dp converted to pixels.
                folderItems = folderView.setViews(folderItems, DesktopItems.convertDpToPixel(context, 80), DesktopItems.convertDpToPixel(context, 30));
                folderView.invalidate();
            }
        }, 100);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
