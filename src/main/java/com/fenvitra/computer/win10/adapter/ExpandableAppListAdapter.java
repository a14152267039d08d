/*
 * Feeds an ExpandableListView with app groups and their children. Groups come from the header list
 * in order, and each group's children are looked up in the map under the header's name converted
 * to a string. Group and child rows each show a text label and an icon, and a recycled view is
 * reused when one is offered.
 */
package com.fenvitra.computer.win10.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.model.AppGroupHeader;
import com.fenvitra.computer.win10.model.NamedIcon;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableAppListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<AppGroupHeader> listDataHeader;
    private HashMap<String, ArrayList<NamedIcon>> listDataChild;

    public ExpandableAppListAdapter(Context context, ArrayList<AppGroupHeader> listDataHeader,
                                    HashMap<String, ArrayList<NamedIcon>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    /**
     * Returns the child's name; getChildView casts this result to String.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString()).get(childPosition).name;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false: an id changes whenever
     * its child moves.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.item_app_label);

        ImageView childIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);

        // The icon is read from the map with the same group key and child index as the label, so
        // both come from one NamedIcon.
        childIcon.setImageDrawable(listDataChild.get(listDataHeader.get(groupPosition).name.toString()).get(
                childPosition).icon);
        txtListChild.setText(childText);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // A header name with no map entry makes get return null and this call throw a
        // NullPointerException, so headers and map have to be built together.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString())
                .size();
    }

    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition).name.toString();
    }

    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        ImageView groupIcon = (ImageView) convertView
                .findViewById(R.id.group_icon);

        groupIcon.setImageDrawable((listDataHeader.get(groupPosition)).icon);

        // The typeface is reset to normal on every bind so a recycled header view carries no
        // earlier style.
        lblListHeader.setTypeface(null, Typeface.NORMAL);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
