/*
 * Fills the file explorer's This PC grid with place entries and their icons, and turns a tap on a
 * known place into a folder listing. The click swaps the grid layout for the list layout, asks the
 * FileExplorerFragment to list that folder, and rewrites the title bar icon, title and path text.
 * The views passed to the constructor belong to the fragment; this adapter only toggles and
 * updates them.
 */
package com.fenvitra.computer.win10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.FileExplorerFragment;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

public class ThisPcGridAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances; each constructor replaces it using the fragment's
     * mcontext.
     */
    private static LayoutInflater inflater;
    private FileExplorerFragment context;
    private ArrayList<AppData> places;
    private LinearLayout listViewLayout, thisPcLayout;
    private ImageView titleBarImage;
    private TextView folderPath, titleBarName;

    public ThisPcGridAdapter(FileExplorerFragment context, ArrayList<AppData> places, LinearLayout listViewLayout, LinearLayout thisPcLayout, ImageView titleBarImage, TextView folderPath, TextView titleBarName) {
        this.context = context;
        this.places = places;
        this.listViewLayout = listViewLayout;
        this.thisPcLayout = thisPcLayout;
        this.titleBarImage = titleBarImage;
        this.folderPath = folderPath;
        this.titleBarName = titleBarName;
        inflater = (LayoutInflater) this.context.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return places.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is rebuilt on each call and not kept as a tag, so both views are found again
        // on every bind, recycled or not.
        ThisPcViewHolder holder = new ThisPcViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        }
        holder.tv = (TextView) convertView.findViewById(R.id.textView1);
        holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
        holder.tv.setText(places.get(position).name);
        // imageid is applied as a drawable resource id.
        holder.img.setImageResource(places.get(position).imageid);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch is by the display name string, so only the exact names Downloads,
                // Documents, Pictures and Videos react; a tap on any other name has no effect.
                switch (places.get(position).name) {
                    case "Downloads":
                        thisPcLayout.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                        context.listContents(AppUtils.getDownloadsFolder());
                        // Every place shows the same folder drawable in the title bar; only the
                        // folder, title and path differ between cases.
                        titleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        titleBarName.setText("Downloads");
                        // Concatenating with an empty string turns the folder value into its
                        // string form for the path text.
                        folderPath.setText(AppUtils.getDownloadsFolder() + "");
                        break;
                    case "Documents":
                        thisPcLayout.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                        context.listContents(AppUtils.getDocumentsFolder());
                        titleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        titleBarName.setText("Documents");
                        folderPath.setText(AppUtils.getDocumentsFolder() + "");
                        break;
                    case "Pictures":
                        thisPcLayout.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                        context.listContents(AppUtils.getPicturesFolder());
                        titleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        titleBarName.setText("Pictures");
                        folderPath.setText(AppUtils.getPicturesFolder() + "");
                        break;
                    case "Videos":
                        thisPcLayout.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                        // The Videos entry opens the DCIM folder and titles the window DCIM rather
                        // than Videos.
                        context.listContents(AppUtils.getDcimFolder());
                        titleBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_file_folder));
                        titleBarName.setText("DCIM");
                        folderPath.setText(AppUtils.getDcimFolder() + "");
                        break;
                }
            }
        });
        return convertView;
    }

    public class ThisPcViewHolder {
        TextView tv;
        ImageView img;
    }
}
