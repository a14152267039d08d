/*
 * Renders one titled section of a sectioned RecyclerView from a list of AppTile entries, picking
 * each tile's look from its sectionName. Tiles in "lifeAtGlance" can be a live date card, a
 * weather card read through AppUtils.retrieveWeatherInfo, a random camera photo from
 * CameraImageStore, or an app icon. "Games_ads" and "Apps_ads" tiles load remote images with
 * Picasso, and the apps and play-and-explore sections show installed package icons. The click and
 * long-click handlers cast the Activity to MainActivity and hand the tile's data to it, so those
 * paths need a MainActivity host. The "isFahrenheitUnit" preference picks the temperature unit
 * shown on the weather card.
 */
package com.fenvitra.computer.win10.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.dialog.PromotionInstallDialog;
import com.fenvitra.computer.win10.model.AppTile;
import com.fenvitra.computer.win10.model.WeatherInfo;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.CameraImageStore;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ItemSection extends StatelessSection {
    private String title;
    private Activity context;
    /**
     * Tiles in display order; the position passed to the bind method and captured by both
     * listeners indexes straight into this list.
     */
    private ArrayList<AppTile> list;
    /**
     * Default preferences, read on every weather bind so a unit change shows at the next rebind.
     */
    private SharedPreferences sharedPreferences;

    public ItemSection(Activity context, String title, ArrayList<AppTile> list) {
        // The section library inflates these two layouts and hands the views to getItemViewHolder
        // and getHeaderViewHolder, which wrap them in the holders below.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item)
                .headerResourceId(R.layout.sectioned_recyclerview_header)
                .build());
        this.context = context;
        this.title = title;
        this.list = list;
        // The application context is used here, so the preferences object does not keep a
        // reference to the activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Override
    public int getContentItemsTotal() {
        // One item per tile, so the bind positions run from 0 to list.size() - 1.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Copied into final locals so the click listeners below keep the values from this bind.
        final String name = list.get(position).name;
        final int image = list.get(position).image;
        final String pkg = list.get(position).pkg;


        // Chooses the rendering by sectionName; a tile whose sectionName matches no branch gets no
        // view changes, so a reused holder still shows the previous tile's content, though the
        // listeners are still replaced.
        if (list.get(position).sectionName.equals("lifeAtGlance")) {
            // Calendar tile shows only the date container: "dd" gives a two-digit day such as
            // "05", and "EEEE" gives the full weekday name in the default locale.
            if (name.equals("calendar")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.VISIBLE);
                SimpleDateFormat mdformat = new SimpleDateFormat("dd");
                itemHolder.tv_date.setText(mdformat.format(new Date()));

                SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE");
                itemHolder.tv_day.setText(mDayFormat.format(new Date()));
            } else if (name.equals("weather")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.VISIBLE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // When no weather is stored (null), the card is made visible but its texts and
                // icon keep whatever the holder last showed.
                WeatherInfo info = AppUtils.retrieveWeatherInfo(context);
                if (info != null) {
                    // the stored temperature is in Kelvin
                    if (!sharedPreferences.getBoolean("isFahrenheitUnit", false)) {
                        if (info.getTemperature() != null)
                            try {
                                itemHolder.tv_temp.setText(String.valueOf((int) (Float.parseFloat(info.getTemperature()) - 273)) + "°C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else {

                        try {
                            // Fahrenheit rounds up: "295.6" gives (22.6 * 1.8) + 32 = 72.68, then
                            // ceil gives 73, shown as "73°F". Here the null check sits inside the
                            // try, unlike the Celsius branch.
                            if (info.getTemperature() != null)
                                itemHolder.tv_temp.setText(String.valueOf((int) (Math.ceil(((Float.parseFloat(info.getTemperature()) - 273) * 1.8F) + 32)) + "°F"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    itemHolder.tv_weather_loc.setText(info.getLocation());
                    itemHolder.tv_weather_cond.setText(info.getWeatherConditionString());

                    // Icon codes that are not listed change neither the icon nor
                    // the background, so the view keeps whatever a previous bind set. A null code
                    // throws from the string switch.
                    switch (info.getWeatherIcon()) {
                        case "01d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            break;
                        case "02d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "03d":
                        case "03n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "04n":
                        case "04d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "09n":
                        case "09d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "10d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "10n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "11d":
                        case "11n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "13d":
                        case "13n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.snow);
                            break;
                        case "50n":
                        case "50d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                            // For the 50d and 50n codes only the background depends on the
                            // condition text: exactly "Smoke" gives the cloudy background, and any
                            // other text gives sunny.
                            if (info.getWeatherConditionString().equals("Smoke")) {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            } else {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            }
                            break;
                        case "01n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;
                        case "02n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);

                            break;
                    }
                }
            } else if (name.equals("photos")) {
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // Only a tile whose package is the Google Photos one shows camera images; any
                // other photos tile falls to the icon logic below.
                if (pkg.equals("com.google.android.apps.photos")) {
                    if (CameraImageStore.getInstance().getCameraImagesList() != null && CameraImageStore.getInstance().getCameraImagesList().size() > 0) {
                        itemHolder.imgItem.setPadding(0, 0, 0, 0);
                        int count = CameraImageStore.getInstance().getCameraImagesList().size();
                        Random mRandom = new Random();
                        // The index is drawn from 0 to count - 1 on every bind, so scrolling the
                        // tile back into view can show a different photo, which slides in from the
                        // left.
                        int index = mRandom.nextInt(count);
                        itemHolder.imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Animation mAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                        itemHolder.imgItem.setAnimation(mAnim);
                        Picasso.with(context)
                                .load(CameraImageStore.getInstance().getCameraImagesList().get(index))
                                .into(itemHolder.imgItem);
                    } else {
                        // With no camera images, the tile falls back to the plain icon look: 15dp
                        // padding on every side, the tile's color behind it and its bundled image
                        // resource.
                        itemHolder.imgItem.setPadding((int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context));
                        itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                        itemHolder.imgItem.setImageResource(image);
                    }
                } else {
                    // An image of -1 means the icon comes from the installed package: the named
                    // activity's icon if infoName is set and resolves, else the app icon. If the
                    // package is missing, the exception is logged and the old drawable stays.
                    if (image == -1) {
                        try {
                            if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                                ActivityInfo info = AppUtils.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                                if (info != null) {
                                    itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, info.loadIcon(context.getPackageManager()), true));
                                } else {
                                    itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                                }
                            } else {
                                itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        itemHolder.imgItem.setImageResource(image);
                    }
                    // Color.parseColor throws IllegalArgumentException on a color string it cannot
                    // parse, so each tile's color must be in a form it accepts, such as "#RRGGBB".
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                }
            } else {
                // Any other lifeAtGlance tile uses the same icon rules as the non-Photos branch
                // above, plus the 15dp padding that branch does not set.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                itemHolder.imgItem.setPadding((int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context));
                if (image == -1) {
                    try {
                        if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                            ActivityInfo info = AppUtils.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                            if (info != null) {
                                itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, info.loadIcon(context.getPackageManager()), true));
                            } else {
                                itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } else {
                            itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    itemHolder.imgItem.setImageResource(image);
                }
                itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
            }
        } else if (list.get(position).sectionName.equals("Games_ads")) {
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            // The catalogue URL holds a token that is swapped for the tile's imageUrl; an imageUrl
            // of "puzzle" ends the path in "AppNewGames/images/puzzle.png". The loading drawable
            // shows until Picasso delivers the image, and zero padding with a transparent
            // background lets it fill the cell.
            Picasso.with(context).load(AppUtils.catalogueUrl(context, "AppNewGames/images/append_image_name_here.png").replace("append_image_name_here", list.get(position).imageUrl)).placeholder(R.drawable.loading).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } else if (list.get(position).sectionName.equals("Apps_ads")) {
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            // Same as the games branch, but the images come from the AppNewApps folder.
            Picasso.with(context).load(AppUtils.catalogueUrl(context, "AppNewApps/images/append_image_name_here.png").replace("append_image_name_here", list.get(position).imageUrl)).placeholder(R.drawable.loading).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } else if (list.get(position).sectionName.equals(context.getString(R.string.apps)) || list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {
            itemHolder.imgItem.setPadding((int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context), (int) AppUtils.convertDpToPixel(15, context));
            try {
                if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                    ActivityInfo info = AppUtils.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                    if (info != null) {
                        itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, info.loadIcon(context.getPackageManager()), true));
                    } else {
                        itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    }
                } else {
                    itemHolder.imgItem.setImageDrawable(AppUtils.toIconDrawable(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
        }

        // Replaced on every bind; the listener uses the name, image and position captured at this
        // bind.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar and weather get their own actions. Camera gets one only when it has a
                // bundled image, since a camera tile with image -1 falls through to the generic
                // handler at the end with its package, name, infoName and image.
                if (name.equals("calendar")) {
                    try {
                        // Opens the calendar at the current time through its content URI; if no
                        // activity can handle it, startActivity throws and a toast is shown.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("content://com.android.calendar/time");
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Calendar app not found", Toast.LENGTH_LONG).show();
                    }
                } else if (name.equals("camera") && image != -1) {
                    ((MainActivity) context).lifeAtGlanceAppClickListener("camera", "", "", image);
                } else if (name.equals("weather")) {
                    // If asking MainActivity for the location permission throws (including a
                    // failed cast when the host is not a MainActivity), a web search for "weather"
                    // is tried. If that fails too, a promotion install dialog is shown.
                    try {
                        ((MainActivity) context).getLocationPermission();
                    } catch (Exception e) {
                        try {
                            Intent launchIntent = new Intent("android.intent.action.WEB_SEARCH");
                            launchIntent.putExtra("query", "weather");
                            context.startActivity(launchIntent);
                        } catch (Exception e1) {
                            new PromotionInstallDialog(context, "com.forcast.weatherapplication", R.drawable.transparent, "", true).showDialog();
                        }
                    }
                } else
                    ((MainActivity) context).lifeAtGlanceAppClickListener(list.get(position).pkg, list.get(position).name, list.get(position).infoName, image);
            }
        });

        itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In lifeAtGlance, positions 0 and 1 never get the change-app popup and fall to
                // the else branch. Unless that sectionName matches the apps or play strings, they
                // return false and the long press is left unconsumed.
                if (list.get(position).sectionName.equals("lifeAtGlance") && position != 0 && position != 1) {
                    ((MainActivity) context).changeAppPopup(v, name, pkg, list.get(position).infoName, false, image);
                } else {
                    // The last argument resolves to the tile's own section name, so MainActivity
                    // knows which of the two lists the popup acts on.
                    if (list.get(position).sectionName.equals(context.getString(R.string.apps)) || list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {
                        ((MainActivity) context).appsAndPlaySectionPopup(v, list.get(position), position, list.get(position).sectionName.equals(context.getString(R.string.apps)) ? context.getString(R.string.apps) : context.getString(R.string.play_and_explore));
                    } else
                        return false;
                }
                // Consumed once a popup is shown, so no click (which would open the tile) follows.
                return true;
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The header only shows the title given to the constructor and is the same for every item
        // in the section.
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);

    }

    /**
     * Holds the header's title view, looked up once when the header view is created.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Caches the item's views once per inflated view. Holders are reused across tiles, so the
     * calendar, weather and photos branches set the visibility of all three containers on each
     * bind.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView imgItem;
        private TextView tv_day, tv_date;
        private LinearLayout ll_calendar;
        private RelativeLayout rl_weather;
        TextView tv_weather_cond;
        TextView tv_temp;
        TextView tv_weather_loc;
        ImageView iv_weather_cond;

        ItemViewHolder(View view) {
            super(view);

            // The whole item view; both listeners sit on it, so a tap anywhere on the tile counts.
            rootView = view;
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
            rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);
            tv_weather_cond = (TextView) view.findViewById(R.id.tv_weather_cond);
            tv_temp = (TextView) view.findViewById(R.id.tv_temp);
            tv_weather_loc = (TextView) view.findViewById(R.id.tv_weather_loc);
            iv_weather_cond = (ImageView) view.findViewById(R.id.iv_weather_cond);
        }

    }
}
