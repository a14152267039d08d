package com.fenvitra.computer.win10.activity;

/**
 * Pairs the requesting activity with the fetch type string it asked for.
 */
class FetchRequest {
    final LiveWallpaperActivity activity;
    final String fetchString;
    FetchRequest(LiveWallpaperActivity activity, String fetchString){
        this.activity = activity;
        this.fetchString = fetchString;
    }
}
