// Stand-in for SectionedRecyclerViewAdapter, a sectioned RecyclerView adapter library not served for the
// support library: one RecyclerView adapter showing the sections added to it one after another.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    /** Whether the row at this adapter position is a section header (e.g. to span a grid row) or an item. */
    public int getSectionItemViewType(int position) {
        // This returns only the header or loaded-item type, never the library's footer or state
        // types.
        return getItemViewType(position) % 2 == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.rowCount();
        }
        return count;
    }

    /** Even types are the header of section type / 2, odd ones its items. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position < section.rowCount()) {
                // Here each section has two view types; the library reserves six per section, for
                // header, footer, loaded items and the loading, failed and empty states.
                return 2 * i + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.parameters.headerLayout : section.parameters.itemLayout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position < section.rowCount()) {
                if (section.hasHeader() && position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, section.hasHeader() ? position - 1 : position);
                }
                return;
            }
            position -= section.rowCount();
        }
    }
}
