/*
 * Shows a two-column grid of catalogue items, either live wallpapers or lock screens, chosen by
 * the fetchString intent extra. onCreate binds a ThemeRecyclerAdapter to the still-empty
 * liveWallpapers list and, if online, starts the fetch. FetchListener dismisses the dialog and
 * hands the body to parseAppThemesResponse, which appends to that same list and then notifies the
 * adapter.
 */
package com.fenvitra.computer.win10.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.fenvitra.computer.win10.util.AppConstants;
import com.google.gson.Gson;
import com.fenvitra.computer.win10.FileExplorerApp;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.adapter.ThemeRecyclerAdapter;
import com.fenvitra.computer.win10.model.AppLockList;
import com.fenvitra.computer.win10.model.AppTheme;
import com.fenvitra.computer.win10.model.LiveWallpaperList;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

public class LiveWallpaperActivity extends Activity {

    /**
     * Given to the adapter in onCreate; parsing only appends to this list, so items accumulate
     * across responses.
     */
    private ArrayList<AppTheme> liveWallpapers = new ArrayList<>();
    /**
     * Package-visible so FetchListener can dismiss it.
     */
    ProgressDialog progressDialog;
    private ThemeRecyclerAdapter adapter;

    RecyclerView recyclerView;

    /**
     * GETs the catalogue's list of that name with the progress dialog up; FetchListener takes the
     * answer.
     */
    private void fetchResponse(String fetchString) {
        progressDialog.show();
        FetchListener request = new FetchListener(this, fetchString);
        // One object serves as both success and error listener, so fetchString travels back with
        // either outcome.
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(AppUtils.catalogueUrl(this, fetchString), request, request));
    }

    /**
     * Gson decodes the body by type: "LiveWallpaper" reads LiveWallpaperList.LiveWallpaper,
     * "AppLockScreen" reads AppLockList.AppLock, and any other type adds nothing.
     */
    void parseAppThemesResponse(String response, String type) {
        Gson gson = new Gson();
        try {
            if (type.equals("LiveWallpaper")) {
                LiveWallpaperList list = gson.fromJson(response, LiveWallpaperList.class);
                // An empty wallpaper list gets a toast and adds nothing.
                if (list.LiveWallpaper.size() <= 0) {
                    Toast.makeText(this, "No wallpapers to show at the moment.", Toast.LENGTH_SHORT).show();
                }else{
                    liveWallpapers.addAll(list.LiveWallpaper);
                }
            } else if (type.equals("AppLockScreen")) {
                AppLockList list = gson.fromJson(response, AppLockList.class);
                // Unlike the wallpaper branch, an empty lock list shows no toast.
                liveWallpapers.addAll(list.AppLock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, including after an exception, so the grid shows whatever was
        // appended.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(" Please wait...");
        // Not cancelable, so it goes only through FetchListener or onPause.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");

        // The launching intent must carry this extra; it is dereferenced below without a null
        // check.
        String fetchString = getIntent().getStringExtra("fetchString");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adContainer);

        // An unset isAdEnabled preference counts as enabled; removed ads or a false preference
        // hide the container.
        if (MainActivity.isAdRemoved || !sharedPreferences.getBoolean("isAdEnabled", true)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, R.dimen.large_margin));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        // Any value other than "LiveWallpaper", such as "AppLockScreen", gets the lock-screen
        // code.
        if (fetchString.equals("LiveWallpaper"))
            adapter = new ThemeRecyclerAdapter(this, liveWallpapers, AppConstants.LIVE_WALLPAPERS_ACTIVITY_CODE);
        else
            adapter = new ThemeRecyclerAdapter(this, liveWallpapers, AppConstants.LOCK_SCREEN_ACTIVITY_CODE);

        recyclerView.setAdapter(adapter);

        // Offline, no request is made, so the dialog never shows and the grid stays empty.
        if (AppUtils.isOnline(this)) {
            fetchResponse(fetchString);
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A response arriving after this still calls dismiss, which does nothing on a dialog that
        // is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
