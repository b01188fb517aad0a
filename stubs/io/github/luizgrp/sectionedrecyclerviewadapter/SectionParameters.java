// Stand-in for SectionedRecyclerViewAdapter, a sectioned RecyclerView adapter library not served for the
// support library: the layouts of one section, built with
// new SectionParameters.Builder(itemLayout).headerResourceId(headerLayout).build().
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    final int itemLayout;
    /**
     * Only item and header layouts exist here; the library also takes footer, loading, failed and
     * empty layouts.
     */
    final int headerLayout;

    private SectionParameters(Builder builder) {
        this.itemLayout = builder.itemLayout;
        this.headerLayout = builder.headerLayout;
    }

    /** Builder: item layout given first, header layout optional (0 = no header row). */
    public static class Builder {
        private final int itemLayout;
        private int headerLayout;

        public Builder(int itemLayout) {
            this.itemLayout = itemLayout;
        }

        /** Sets the header layout. */
        public Builder headerResourceId(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        /** Builds the parameters. */
        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
