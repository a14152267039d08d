/*
 * Lets Picasso load installed apps' icons from app-icon URIs. canHandleRequest accepts only that
 * scheme; load finds the matching non-section entry in the apps list supplied at construction,
 * resolves its activity through AppUtils, loads the icon with the PackageManager and converts it
 * to a bitmap. A request that matches no entry, or whose activity cannot be resolved, yields no
 * bitmap.
 */
package com.fenvitra.computer.win10.icon;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.fenvitra.computer.win10.section.ListItem;
import com.fenvitra.computer.win10.model.AppItem;
import com.fenvitra.computer.win10.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;

public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";

    private PackageManager mPackageManager;
    private Activity context;
    private ArrayList<ListItem> apps;

    public AppIconRequestHandler(Activity context, ArrayList<ListItem> apps) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    public static Uri getUri(String packageName) {
        // The argument becomes the scheme-specific part, and load compares that against label
        // followed by package name, so an icon is found only when the argument is that
        // concatenation.
        return Uri.fromParts(SCHEME_APP_ICON, packageName, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        final String scheme = data.uri.getScheme();
        return (SCHEME_APP_ICON.equals(scheme));
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) {

        Bitmap icon = null;
        String name = data.uri.getSchemeSpecificPart();

        int pos = -1;

        // The request's scheme-specific part is the app's label followed by its package name
        for (int i = 0; i < apps.size(); i++) {
            String itemKey = null;
            // Section headers are skipped before the cast to AppItem; the first matching item
            // wins.
            if (!apps.get(i).isSection()) {
                itemKey = ((AppItem) apps.get(i)).label + ((AppItem) apps.get(i)).pkg;
                if (itemKey.equals(name)) {
                    pos = i;
                    break;
                }
            }
        }

        // With no matching item there is no app to look up, and the load fails below.
        ActivityInfo app = pos == -1 ? null : AppUtils.getActivityInfo(context, ((AppItem) apps.get(pos)).pkg, ((AppItem) apps.get(pos)).info.name);

        if (app != null) {
            Drawable drawable = app.loadIcon(mPackageManager);
            icon = AppUtils.drawableToBmp(context, drawable, 35);
        }

        if (icon == null) {
            return null;
        }

        // Marked as loaded from disk, since the icon comes from the installed package rather than
        // the network.
        return new RequestHandler.Result(icon, Picasso.LoadedFrom.DISK);
    }
}
