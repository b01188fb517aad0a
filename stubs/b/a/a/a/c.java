// Stand-in for a sectioned RecyclerView adapter library (package b.a.a.a), not served for the support
// library: one RecyclerView adapter showing the sections added to it one after another.
package b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class c extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<d> sections = new ArrayList<>();

    public void addSection(d section) {
        sections.add(section);
    }

    /** True when the row at this adapter position is a section header (e.g. to span a grid row). */
    public boolean isHeader(int position) {
        return getItemViewType(position) % 2 == 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (d section : sections) {
            count += section.rowCount();
        }
        return count;
    }

    /** Even types are the header of section type / 2, odd ones its items. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            d section = sections.get(i);
            if (position < section.rowCount()) {
                return 2 * i + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= section.rowCount();
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        d section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.parameters.headerLayout : section.parameters.itemLayout, parent, false);
        return header ? section.b(view) : section.a(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (d section : sections) {
            if (position < section.rowCount()) {
                if (section.hasHeader() && position == 0) {
                    section.a(holder);
                } else {
                    section.a(holder, section.hasHeader() ? position - 1 : position);
                }
                return;
            }
            position -= section.rowCount();
        }
    }
}
