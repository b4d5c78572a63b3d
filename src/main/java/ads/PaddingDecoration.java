package ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.telvevia.R;

/**
 * Spacing between the items of a horizontal strip, with the same spacing before the first item.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public PaddingDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen._7sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
        outRect.right = spacing;
    }
}
