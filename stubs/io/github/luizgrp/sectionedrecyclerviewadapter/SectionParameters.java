// Working replacement for SectionedRecyclerViewAdapter (not served by any registry): the layouts of one section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** Item layout of a section and, optionally, its header layout (0 means no header). */
public class SectionParameters {
    final int itemResourceId;
    /**
     * 0 (never set) means no header here; the library uses null instead.
     */
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private int headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
