/*
 * Runnable that, when run, calls setFlags on the MainActivity held by its MainActivityHolder.
 */
package com.fenvitra.computer.win10.activity;

class HolderRunnable implements Runnable{
    final MainActivityHolder holder;
    HolderRunnable(MainActivityHolder holder){
        this.holder = holder;
    }
    @Override
    public void run() {
        holder.activity.setFlags();
    }
}
