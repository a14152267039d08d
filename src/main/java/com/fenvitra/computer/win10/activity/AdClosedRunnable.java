/*
 * Runnable posted after an interstitial closes; when run, it calls setFlags on the listener's
 * MainActivity.
 */
package com.fenvitra.computer.win10.activity;

class AdClosedRunnable implements Runnable {
    final InterstitialAdListener listener;
    AdClosedRunnable(InterstitialAdListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.activity.setFlags();
    }
}
