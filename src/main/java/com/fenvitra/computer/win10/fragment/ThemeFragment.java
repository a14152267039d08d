/*
 * Shows a three-column grid of catalogue entries, either themes or launcher apps depending on the
 * isThemeActivity argument. onCreateView builds a spinner dialog and the grid; then, if the device
 * is online, fetchResponse queues a GET whose ThemeListListener dismisses the dialog and hands the
 * body to parseAppThemesResponse. That method refills the themes list, which the adapter was
 * constructed with, and notifies the adapter. The dialog is created in onCreateView, so
 * fetchResponse must not run before it, and onPause dismisses it if it is still up.
 */
package com.fenvitra.computer.win10.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.fenvitra.computer.win10.util.AppConstants;
import com.google.gson.Gson;
import com.fenvitra.computer.win10.FileExplorerApp;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.GridSpacingDecoration;
import com.fenvitra.computer.win10.adapter.ThemeRecyclerAdapter;
import com.fenvitra.computer.win10.model.AppTheme;
import com.fenvitra.computer.win10.model.AppsGroup;
import com.fenvitra.computer.win10.model.ThemeList;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;

public class ThemeFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Filled only by parseAppThemesResponse; the adapter is constructed with this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<AppTheme> themes = new ArrayList<>();
    private ThemeRecyclerAdapter adapter;
    /**
     * Package-private so ThemeListListener can dismiss it when the request finishes.
     */
    ProgressDialog progressDialog;

    /**
     * GETs the catalogue's list of that name with the progress dialog up; ThemeListListener takes
     * the answer.
     */
    private void fetchResponse(String url, boolean isThemeActivity) {
        progressDialog.show();
        ThemeListListener request = new ThemeListListener(this, url, isThemeActivity);
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(AppUtils.catalogueUrl(getActivity(), url), request, request));
    }

    void parseAppThemesResponse(String response, boolean isThemeActivity) {
        Gson gson = new Gson();

        try {
            // Cleared first so a second response replaces the entries instead of appending; if
            // parsing throws after this, the grid keeps only what was added before the failure,
            // possibly nothing.
            themes.clear();

            if (isThemeActivity) {
                ThemeList themeList = gson.fromJson(response, ThemeList.class);
                // In theme mode a local "Default" entry always comes first, so a response with 4
                // themes shows 5 tiles.
                themes.add(new AppTheme("Default"));
                themes.addAll(themeList.appThems);
            } else {
                AppsGroup appsGroup = gson.fromJson(response, AppsGroup.class);
                themes.addAll(appsGroup.AppsCSApps);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even after a parse failure, so the grid matches the cleared list.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);

        progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(" Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");

        //request url
        Bundle bundle = getArguments();
        // With no arguments, url stays null and the mode falls back to apps.
        String url = null;
        boolean isThemeActivity = false;
        if (bundle != null) {
            url = bundle.getString("url");
            isThemeActivity = bundle.getBoolean("isThemeActivity");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), R.dimen.medium_margin));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);


        recyclerView.setLayoutManager(layoutManager);
        // The flag picks which activity code the adapter receives.
        adapter = isThemeActivity ? new ThemeRecyclerAdapter(getActivity(), themes, AppConstants.THEME_ACTIVITY_CODE) : new ThemeRecyclerAdapter(getActivity(), themes, AppConstants.COMPUTER_LAUNCHER_APPS_ACTIVITY_CODE);
        recyclerView.setAdapter(adapter);

        if (AppUtils.isOnline(getActivity())) {
            fetchResponse(url, isThemeActivity);
        } else {
            // Offline, nothing is fetched and the dialog never shows; the grid stays empty until
            // the view is created again while online.
            Toast.makeText(getActivity(), "Internet is unavailable", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A request still pending when the fragment pauses would otherwise leave the dialog on
        // screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
