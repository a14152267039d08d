/*
 * Reacts to an interstitial ad closing in MainActivity: it asks for a new interstitial and offers
 * the remove-ads dialog while showRemoveAdDialog is true or unset.
 */
package com.fenvitra.computer.win10.activity;

import com.google.android.gms.ads.AdListener;
import com.fenvitra.computer.win10.dialog.RemoveAdsDialog;

class InterstitialAdListener extends AdListener{
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.requestNewInterstitial();
        if (activity.sharedPreferences.getBoolean("showRemoveAdDialog", true)) {
            RemoveAdsDialog dialog = new RemoveAdsDialog(activity, "Remove Ads", "Do you want to remove ads?", "no_ads", activity.editor);
            dialog.showDialog();
        }
        // setFlags runs 600 ms later through AdClosedRunnable, queued on the grid layout's view.
        activity.gridLayout.postDelayed(new AdClosedRunnable(this), 600);
    }
}
