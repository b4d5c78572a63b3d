/*
 * Adds spacing around RecyclerView items so that the gap between neighbours equals the outer
 * margin. Each item takes its leading edges, and only the last item in a line, column or row also
 * takes the trailing edge. The layout kind is detected on the first call and cached in layoutType.
 */
package ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    /**
     * Holds -1 until the first offset call, then 0 for a horizontal list, 1 for a vertical list or
     * 2 for a grid. It is not detected again if the layout manager is later swapped.
     */
    public int layoutType;

    public ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
        layoutType = -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildViewHolder(view).getAdapterPosition();
        final int itemCount = state.getItemCount();
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();

        if (layoutType == -1) {
            if (lm instanceof GridLayoutManager) {
                layoutType = 2;
            } else if (lm.canScrollHorizontally()) {
                // horizontal
                layoutType = 0;
            } else {
                // vertical
                layoutType = 1;
            }
        }

        switch (layoutType) {
            case 1:
                // vertical list
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                // With spacing 8 and three items, each item gets top 8 and only the third also
                // gets bottom 8, so every gap is 8.
                outRect.bottom = (position == itemCount - 1) ? spacing : 0;
                break;
            case 0:
                // horizontal list
                outRect.left = spacing;
                outRect.right = (position == itemCount - 1) ? spacing : 0;
                outRect.top = outRect.bottom = spacing;
                break;
            case 2:
                // grid layout
                if (lm instanceof GridLayoutManager) {
                    GridLayoutManager grid = (GridLayoutManager) lm;
                    final int cols = grid.getSpanCount();
                    // Rounds up: 7 items in 3 columns give 3 rows, so position 6 sits in the last
                    // row and gets bottom spacing. Position 5 gives 5 % 3 == 2 and takes right
                    // spacing.
                    final int rows = (itemCount + cols - 1) / cols;

                    outRect.left = spacing;
                    outRect.right = position % cols == cols - 1 ? spacing : 0;

                    outRect.top = spacing;
                    outRect.bottom = position / cols == rows - 1 ? spacing : 0;
                }
                break;
        }
    }
}
