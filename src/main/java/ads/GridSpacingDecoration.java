package ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits spacing so adjacent columns share it: edges get full spacing, inner sides half each.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        final int childViewLayoutPosition = lp.getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);


        // Casts assume a GridLayoutManager; any other layout manager throws ClassCastException.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex(); // the column
        int spanSize = layoutParams.getSpanSize(); // how many columns the view takes up

        if (spanIndex == 0) {//The first column gets the full spacing on the left
            outRect.left = spacing;
        } else {// all the other views not in the first column will get half of the spacing
            // With spacing 10, two neighbours contribute 5 each, matching the 10 at the outer
            // edges; odd spacing loses a pixel to integer division.
            outRect.left = spacing / 2;
        }
        // Uses span size so a multi-column item touching the last column still gets full right
        // spacing.
        if (spanIndex + spanSize == spanCount) //The last column gets the full spacing on the right
        {
            outRect.right = spacing;
        } else {
            outRect.right = spacing / 2;
        }

        // this is for top and bottom, just half the spacing
        outRect.bottom = outRect.top = spacing / 2;

        final boolean isRtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Left and right are swapped so the full edge spacing lands on the visual edges in
        // right-to-left layouts.
        if (isRtl) {
            final int left = outRect.left;
            outRect.left = outRect.right;
            outRect.right = left;
        }

    }

}
