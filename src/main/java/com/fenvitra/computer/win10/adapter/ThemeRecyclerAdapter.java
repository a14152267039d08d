package com.fenvitra.computer.win10.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.dialog.PromotionInstallDialog;
import com.fenvitra.computer.win10.model.AppTheme;
import com.fenvitra.computer.win10.util.AppConstants;
import com.fenvitra.computer.win10.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows a catalogue of themes or add-on apps in a RecyclerView, with whichScreen choosing both the
 * row layout and the source of each row's image. On the theme screen the first row stands for the
 * default theme: tapping it clears the stored taskbar and start menu settings and closes the
 * activity with RESULT_OK. Any other row tries to launch the item's package and falls back to an
 * install prompt, and both paths record whether the default theme is applied.
 */
public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ThemeViewHolder> {
    private ArrayList<AppTheme> appThemes;
    private Activity context;
    /**
     * Compared against the AppConstants screen codes; a value matching none of the image branches
     * leaves the image unset while the name is still shown.
     */
    private int whichScreen;

    public ThemeRecyclerAdapter(Activity context, ArrayList<AppTheme> appThemes, int whichScreen) {
        this.context = context;
        this.appThemes = appThemes;
        this.whichScreen = whichScreen;
    }

    @Override
    public int getItemCount() {
        return appThemes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {

        // Fetched on every bind and captured by the click listener below, which writes through
        // this editor.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        if (whichScreen == AppConstants.THEME_ACTIVITY_CODE && position == 0) {

            Picasso.with(context)
                    .load(AppUtils.catalogueUrl(context, "AppThemes/images_2/default_icon.png"))
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);
        } else if (whichScreen == AppConstants.THEME_ACTIVITY_CODE) {
            Picasso.with(context)
                    .load(appThemes.get(position).image)
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);

        } else if (whichScreen == AppConstants.COMPUTER_LAUNCHER_APPS_ACTIVITY_CODE) {
            // The catalogue path holds a placeholder segment that is swapped for the item's image
            // name, e.g. an image of "calc" turns ".../append_image_name_here.png" into
            // ".../calc.png".
            Picasso.with(context)
                    .load(AppUtils.catalogueUrl(context, "AppCSApps/images/append_image_name_here.png").replace("append_image_name_here", appThemes.get(position).image))
                    .into(holder.image);

        } else if (whichScreen == AppConstants.LIVE_WALLPAPERS_ACTIVITY_CODE) {
            Picasso.with(context)
                    .load(AppUtils.catalogueUrl(context, "AppIcons/images/append_image_name_here.png").replace("append_image_name_here", appThemes.get(position).image))
                    .into(holder.image);

        } else if (whichScreen == AppConstants.LOCK_SCREEN_ACTIVITY_CODE) {
            Picasso.with(context)
                    .load(appThemes.get(position).image)
                    .into(holder.image);
        }

        holder.name.setText(appThemes.get(position).name);


        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The default-theme branch runs only while isApplyDefaultTheme is false; once it
                // is true, a tap on row zero takes the else branch, which writes the flag back to
                // false.
                if (whichScreen == AppConstants.THEME_ACTIVITY_CODE && position == 0
                        && !sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {

                    editor.putBoolean("isApplyDefaultTheme", true);
                    //taskbar
                    editor.putString("taskbar_color", null);
                    // Writing null through putString removes the key, so the taskbar and start
                    // menu colours are no longer stored.
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    //taskbar height
                    editor.putString("taskbar_height", null);
                    editor.apply();

                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                    // The result is set before finish so the activity that started this one for a
                    // result receives it.
                    context.setResult(Activity.RESULT_OK);
                    context.finish();

                } else {
                    try {
                        // For a package that is not installed, getLaunchIntentForPackage returns
                        // null and copying it into a new Intent throws, so the catch shows the
                        // install dialog; a null package launches nothing and shows nothing.
                        if (appThemes.get(position).pkg != null)
                            context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThemes.get(position).pkg)));
                    } catch (Exception ex) {
                        new PromotionInstallDialog(context, appThemes.get(position).pkg, R.drawable.transparent, "", false).showDialog();
                    }

                    editor.putBoolean("isApplyDefaultTheme", false);
                    editor.apply();
                }

            }
        });

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the theme screen uses the theme row layout; every other screen code shares the lock
        // screen layout.
        View view = context.getLayoutInflater().inflate(
                whichScreen == AppConstants.THEME_ACTIVITY_CODE ? R.layout.recycler_view_list_items : R.layout.recycler_view_lock_screen_list_items,
                parent, false);
        return new ThemeViewHolder(view);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_main;
        private TextView name;
        private ImageView image;

        ThemeViewHolder(View view) {
            super(view);

            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
            name = (TextView) view.findViewById(R.id.launcher_name);
            image = (ImageView) view.findViewById(R.id.launcher_icon);
        }
    }
}
