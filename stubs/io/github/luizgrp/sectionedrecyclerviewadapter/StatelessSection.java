// Working replacement for SectionedRecyclerViewAdapter (not served by any registry): one section of the list.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A section: an optional header row followed by getContentItemsTotal() item rows. */
public abstract class StatelessSection {
    final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * Abstract here, though the library gives it a default body.
     */
    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    /** position is relative to this section's items (the header is not counted). */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    /** Rows this section takes in the adapter: header (if any) plus items. */
    int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }
}
