/*
 * Shows a list of ThemeResource entries as a grid of icons that has no labels. Each getView loads
 * the icon drawable by its resource id from the package that AppUtils.getThemePkgName names, then
 * turns it into a bitmap, while recycled cells keep their views in a ViewHolder tag.
 */
package com.fenvitra.computer.win10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.model.ThemeResource;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

/**
 * Grid adapter for the Change Icon dialog. Each cell shows only an icon, built from a ThemeResource
 * id that is looked up in the package returned by AppUtils.getThemePkgName.
 */
public class ThemeIconsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ThemeResource> themeIcons;

    public ThemeIconsAdapter(Context context, ArrayList<ThemeResource> themeIcons) {
        this.context = context;
        this.themeIcons = themeIcons;
    }

    @Override
    public int getCount() {
        return themeIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return themeIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must identify items by position or through getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The cell is inflated only when there is no view to recycle, and its holder is stored in
        // the tag so later binds skip the findViewById calls.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.recent_apps_grid_items, parent, false);

            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The shared cell layout has a label, and it is hidden on every bind so a recycled cell
        // never shows one.
        holder.tv_name.setVisibility(View.GONE);

        // The drawable is loaded and turned into a bitmap again on every getView, with nothing
        // cached between binds.
        holder.iv_icon.setImageBitmap(DesktopItems.drawableToBitmap(context,
                DesktopItems.getDrawableFromPkg(context, AppUtils.getThemePkgName(context), themeIcons.get(position).resId), true));


        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter; it keeps only the two cell views.
     */
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
