package com.fenvitra.computer.win10.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitra.computer.win10.R;

/**
 * Pairs the requesting activity with the fetch type string it asked for, and takes the answer:
 * the body goes to the activity's list, an error shows a toast; either way the progress dialog goes.
 */
class FetchListener implements Response.Listener<String>, Response.ErrorListener {
    final LiveWallpaperActivity activity;
    final String fetchString;
    /**
     * There is one listener per request, so each answer goes to the fetch type that asked for it.
     */
    FetchListener(LiveWallpaperActivity activity, String fetchString){
        this.activity = activity;
        this.fetchString = fetchString;
    }

    @Override
    public void onResponse(String response) {
        // The dialog is dismissed on both paths; otherwise it would stay up over the list.
        activity.progressDialog.dismiss();
        activity.parseAppThemesResponse(response, fetchString);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
    }
}
