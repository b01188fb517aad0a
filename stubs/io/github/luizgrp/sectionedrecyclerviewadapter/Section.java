// Stand-in for SectionedRecyclerViewAdapter, a sectioned RecyclerView adapter library not served for the
// support library: one section (an optional header row followed by its items) shown by the adapter.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    /** Number of items in the section, header not counted. */
    public abstract int getContentItemsTotal();

    /** Holder for the inflated header layout. */
    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    /** Holder for an inflated item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the header. */
    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /** Binds the item at position, counted within the section. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    boolean hasHeader() {
        return parameters.headerLayout != 0;
    }

    int rowCount() {
        // Only a header and items count, and every section is always shown; library sections can
        // also have a footer and be hidden.
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }
}
