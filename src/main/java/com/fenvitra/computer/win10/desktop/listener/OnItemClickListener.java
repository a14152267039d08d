package com.fenvitra.computer.win10.desktop.listener;

/**
 * Callback with an item's position; AppMenu calls it with (0, 0) after removing an item.
 */
public interface OnItemClickListener {
    void onItemClick(int position, int subPosition);
}
