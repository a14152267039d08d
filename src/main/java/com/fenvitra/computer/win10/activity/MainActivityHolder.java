/*
 * Holds a MainActivity reference so a HolderRunnable can reach it.
 */
package com.fenvitra.computer.win10.activity;

class MainActivityHolder {
    final MainActivity activity;
    MainActivityHolder(MainActivity activity){
        this.activity = activity;
    }
}
