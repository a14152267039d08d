// Working replacement for SectionedRecyclerViewAdapter (not served by any registry): the adapter over the sections.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the sections out one after another. View type is sectionIndex * 2, plus 1 for item rows
 * (0 for the header row).
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StatelessSection> sections = new ArrayList<>();

    /**
     * Returns nothing, whereas the library's addSection returns the tag it generates for the
     * section.
     */
    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    /** Returns {section index, row within that section (header is row 0 when present)}. */
    private int[] locate(int position) {
        for (int i = 0, start = 0; i < sections.size(); i++) {
            int end = start + sections.get(i).getSectionItemsTotal();
            if (position < end) return new int[]{i, position - start};
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        boolean header = sections.get(at[0]).hasHeader() && at[1] == 0;
        // Only two view types per section, header and item, whereas the library reserves more per
        // section for footer and loading, failed and empty states.
        return at[0] * 2 + (header ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(header
                ? section.parameters.headerResourceId : section.parameters.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        StatelessSection section = sections.get(at[0]);
        if (!section.hasHeader()) {
            section.onBindItemViewHolder(holder, at[1]);
        } else if (at[1] == 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, at[1] - 1);
        }
    }
}
