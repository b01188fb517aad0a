// Stand-in for a sectioned RecyclerView adapter library (package b.a.a.a), not served for the support
// library: one section (an optional header row followed by its items) shown by the adapter c.
package b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class d {
    final b_2 parameters;

    public d(b_2 parameters) {
        this.parameters = parameters;
    }

    /** Number of items in the section, header not counted. */
    public abstract int a();

    /** Holder for the inflated header layout. */
    public abstract RecyclerView.ViewHolder b(View view);

    /** Holder for an inflated item layout. */
    public abstract RecyclerView.ViewHolder a(View view);

    /** Binds the header. */
    public abstract void a(RecyclerView.ViewHolder holder);

    /** Binds the item at position, counted within the section. */
    public abstract void a(RecyclerView.ViewHolder holder, int position);

    boolean hasHeader() {
        return parameters.headerLayout != 0;
    }

    int rowCount() {
        return a() + (hasHeader() ? 1 : 0);
    }
}
