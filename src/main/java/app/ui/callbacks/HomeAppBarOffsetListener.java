/*
 * Resizes the home activity's shrinking layout as the app bar scrolls. Each offset change sets its
 * height to the maximum height plus the offset, floored at the layout's minimum height.
 */
package app.ui.callbacks;

import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.pelvetro.telvevia.activity.HomeActivity;

public class HomeAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final HomeActivity activity;

    public HomeAppBarOffsetListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        ViewGroup.LayoutParams params = activity.shrinkingLayout.getLayoutParams();

        // verticalOffset is the app bar offset. For example, max 600 and offset -200 give 400, never less than
        // the minimum.
        int newHeight = Math.max(activity.shrinkingLayout.getMinHeight(),
                activity.shrinkingLayout.getMaxHeight() + verticalOffset);

        // Params are reassigned only on a real change, because setLayoutParams requests a new
        // layout each time.
        if (newHeight != params.height) {
            params.height = newHeight;
            activity.shrinkingLayout.setLayoutParams(params);
        }
    }
}
