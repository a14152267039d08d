package com.fenvitra.computer.win10.background;

import android.content.Context;

/**
 * The launcher's preferences holder; FileExplorerApp only keeps one.
 */
public class LauncherPrefs {

    /**
     * Construction keeps no state, so every instance is alike.
     */
    public LauncherPrefs(Context context) {
    }
}
