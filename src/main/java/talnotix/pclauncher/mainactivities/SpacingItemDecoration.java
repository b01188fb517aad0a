/*
 * Adds the same inset on all four sides of every RecyclerView item, given in pixels or read from a
 * dimension resource.
 */
package talnotix.pclauncher.mainactivities;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(Context context, int spacingRes) {
        this(context.getResources().getDimensionPixelSize(spacingRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own inset, so with spacing 16 two items sit 32 px
        // apart while the outer edges get 16.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
