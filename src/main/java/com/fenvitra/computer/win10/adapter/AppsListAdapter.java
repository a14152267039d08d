/*
 * Binds the start menu's alphabetical app list, where each entry is either a letter header or an
 * app row, to views. The constructor builds a dedicated Picasso instance that carries an
 * AppIconRequestHandler over the same item list, and getView asks that instance for each app's
 * icon. Every row action is forwarded to the hosting activity, cast to MainActivity: tapping a
 * header opens the letter grid, tapping an app records it and reports the click, and a long press
 * asks for the popup.
 */
package com.fenvitra.computer.win10.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.icon.AppIconRequestHandler;
import com.fenvitra.computer.win10.model.AlphabetSection;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.section.ListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppsListAdapter extends ArrayAdapter<ListItem> {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<ListItem> items;

    private Picasso mPicasso;
    private Picasso.Builder builder;


    public AppsListAdapter(Activity context, ArrayList<ListItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The builder is created during construction, and the handler registered on it receives
        // the same list this adapter displays, so each adapter owns its own Picasso instance.
        if (builder == null) {
            builder = new Picasso.Builder(context);
        }
        builder.addRequestHandler(new AppIconRequestHandler(context, items));
        mPicasso = builder.build();
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        // A position past the end of the list hands back the recycled view untouched, possibly
        // null, instead of letting items.get throw.
        if (position >= items.size())
            return convertView;

        final ListItem item = items.get(position);

        if (item != null) {
            if (item.isSection()) {
                final AlphabetSection alphabetSection = (AlphabetSection) item;

                // A fresh layout is inflated on every call for both row kinds, so whatever
                // convertView held is discarded; long-click is switched off so a header never
                // opens the app popup.
                convertView = layoutInflater.inflate(R.layout.apps_list_header, null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                TextView sectionView = (TextView) convertView.findViewById(R.id.list_item_section_text);
                sectionView.setText(String.valueOf(alphabetSection.getAlphabet()));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).loadStartMenuGridView();
                    }
                });
            } else {

                final AppItem appItem = (AppItem) item;

                convertView = layoutInflater.inflate(R.layout.apps_list_item_entry, null);
                TextView appView = (TextView) convertView.findViewById(R.id.tv_app_name);
                final ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);


                ImageView iconHidden = (ImageView) convertView.findViewById(R.id.iv_hidden_icon);
                // The hidden marker appears only for apps flagged hidden; GONE removes it from the
                // layout otherwise.
                iconHidden.setVisibility(appItem.isHidden ? View.VISIBLE : View.GONE);

                appView.setText(appItem.label);

                // The icon key is the label followed by the package name, e.g. "Maps" and
                // "com.example.maps" give getUri("Mapscom.example.maps"), loaded through the
                // instance built in the constructor.
                mPicasso.load(AppIconRequestHandler.getUri(appItem.label + appItem.pkg)).into(icon);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Recent-app tracking counts as on when the preference was never written;
                        // afterwards the click is reported by position, and the activity's adCount
                        // is incremented and written back with apply.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRecentAppsEnabled", true)) {
                            ((MainActivity) context).addRecentApp(new AppData(appItem.label, true, appItem.pkg, appItem.info.name, appItem.isHidden));
                        }
                        ((MainActivity) context).listClickListener(position);

                        ((MainActivity) context).adCount++;
                        ((MainActivity) context).editor.putInt("adCount", ((MainActivity) context).adCount);
                        ((MainActivity) context).editor.apply();
                    }
                });

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        ((MainActivity) context).listLongClickShowPopup(v, appItem, position);
                        // Consumed, so no click (which would start the app) follows the popup.
                        return true;
                    }
                });

            }
        }
        return convertView;
    }
}
