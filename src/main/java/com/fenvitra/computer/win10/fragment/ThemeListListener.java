package com.fenvitra.computer.win10.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitra.computer.win10.R;

/**
 * Holds the fragment, url and mode flag together for one request, and takes its answer: the body
 * fills the fragment's list, an error shows a toast; either way the progress dialog goes.
 */
class ThemeListListener implements Response.Listener<String>, Response.ErrorListener
{

    final ThemeFragment themeFragment;
    final String url;
    final boolean isThemeActivity;

    ThemeListListener(ThemeFragment themefragment, String url, boolean isThemeActivity)
    {
        themeFragment = themefragment;
        this.url = url;
        this.isThemeActivity = isThemeActivity;
    }

    @Override
    public void onResponse(String response)
    {
        // The dialog is dismissed before parsing, so it goes even if parsing throws.
        themeFragment.progressDialog.dismiss();
        // The mode flag passes through unchanged to the fragment's parser.
        themeFragment.parseAppThemesResponse(response, isThemeActivity);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        themeFragment.progressDialog.dismiss();
        // The toast takes the list's context, so the fragment's recyclerView must still be set.
        Toast.makeText(themeFragment.recyclerView.getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
    }
}
