/*
 * Shows one grid cell per alphabet index letter; tapping a cell hides the grid in the hosting
 * MainActivity and scrolls its app list to the position stored with that letter.
 */
package com.fenvitra.computer.win10.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.model.AlphabetIndex;

import java.util.ArrayList;

public class StartMenuGridAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Static, so it is shared by all instances and replaced by whichever adapter was constructed
     * last.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<AlphabetIndex> alphabets;

    public StartMenuGridAdapter(Activity mContext, ArrayList<AlphabetIndex> alphabets) {
        this.mContext = mContext;
        this.alphabets = alphabets;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return alphabets.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is filled on each call but never attached as a tag, so the text view is
        // looked up again every time, including for recycled cells.
        StartMenuViewHolder holder = new StartMenuViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.start_menu_grid_items, parent, false);
        }
        holder.tv = (TextView) convertView.findViewById(R.id.textView1);
        holder.tv.setText(alphabets.get(position).getAlphabet());

        // The listener captures this call's position, so a recycled cell always scrolls to the
        // letter it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).showHideStartMenuGrid(false);
                ((MainActivity) mContext).scrollListView(alphabets.get(position).getPosition());
            }
        });

        return convertView;
    }

    public class StartMenuViewHolder {
        TextView tv;
    }

}
