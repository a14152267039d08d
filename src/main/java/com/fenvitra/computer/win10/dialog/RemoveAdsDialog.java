/*
 * Builds a non-cancelable offer from the given title, message and sku. Yes hands the sku to
 * PlayBilling.purchase, whose callback sets MainActivity.isAdRemoved only when bought is true; No
 * writes showRemoveAdDialog as false through the caller's editor. Dismissing restores
 * MainActivity's flags, so the activity must be a MainActivity.
 */
package com.fenvitra.computer.win10.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;

import com.android.vending.billing.PlayBilling;
import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;

/**
 * Offers to buy the ad-free product. Yes asks billing to buy it, and only a purchase that billing
 * reports removes the ads; No stops the offer after interstitials ("showRemoveAdDialog").
 */
public class RemoveAdsDialog {
    private Activity activity;
    private String title;
    private String message;
    private String sku;
    private SharedPreferences.Editor editor;

    public RemoveAdsDialog(Activity activity, String title, String message, String sku, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.sku = sku;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // With setCancelable(false), back or a tap outside cannot close it; the user must pick one
        // of the two buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(title).setMessage(message).setIcon(R.drawable.warning).setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> PlayBilling.purchase(activity, sku, (boughtSku, bought) -> {
                    // A purchase reported as not bought leaves the flag as it was.
                    if (bought)
                        MainActivity.isAdRemoved = true;
                }))
                .setNegativeButton(R.string.no, (dialog, which) -> editor.putBoolean("showRemoveAdDialog", false).apply())
                .create();
        alertDialog.show();
        alertDialog.setOnDismissListener(dialog -> ((MainActivity) activity).setFlags());
    }
}
