/*
 * Handles the video search API result for the search screen. A response with status "1" either
 * adds the returned templates to videoList and refreshes the adapter, or shows "No Data Found"
 * with the try-again layout. If the recycler is still INVISIBLE, it is then shown: with a circular
 * reveal from the center of the main layout on Lollipop and later, or directly on older versions.
 * Both onSuccess and onError clear isLoading and hide the progress bar, so another search can
 * start.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;

import com.pelvetro.telvevia.activity.SearchVideoActivity;

import app.model.AppResponse;
import app.network.VideoResultListener;

/**
 * Callback implementation for parsing the response from the video search API.
 * Merges results into the adapter and triggers layout animations.
 */
public class SearchResponseCallback implements VideoResultListener {

    public final SearchVideoActivity activity;

    public SearchResponseCallback(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppResponse response) {
        try {
            // Any other status leaves the list and messages untouched but still ends the loading
            // state below.
            if (response != null && response.status != null && "1".equals(response.status)) {
                if (response.templates != null && response.templates.size() > 0) {
                    // Results are appended to the existing entries rather than replacing them.
                    activity.videoList.addAll(response.templates);
                    activity.searchAdapter.notifyDataSetChanged();
                } else {
                    activity.messageText.setText("No Data Found");
                    activity.tryAgainLayout.setVisibility(View.VISIBLE);
                }

                if (activity.searchRecycler.getVisibility() == View.INVISIBLE) {

                    View viewFor = activity.searchRecycler;
                    View viewRoot = activity.mainLayout;

                    // A recycler that is not attached to a window is not revealed and stays
                    // INVISIBLE.
                    if (ViewCompat.isAttachedToWindow(viewFor)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // get the center for the clipping circle
                            int cx = (viewRoot.getLeft() + viewRoot.getRight()) / 2;
                            // For a root spanning 0..1080 by 0..1920, the center is (540, 960) and
                            // the radius is 1920, enough to cover the whole view.
                            int cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;

                            // get the final radius for the clipping circle
                            int radius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());

                            // create the animator for this view (the start radius is zero)
                            Animator animator = ViewAnimationUtils.createCircularReveal(viewFor, cx, cy, 0, radius);

                            // make the view visible and start the animation
                            viewFor.setVisibility(View.VISIBLE);
                            animator.start();
                        } else {
                            viewFor.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Runs only if nothing above threw; an exception skips it and leaves isLoading set.
            activity.isLoading = false;
            activity.progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // Unlike the success path, an error always shows the try-again layout with a generic
        // message.
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.GONE);
        activity.messageText.setText("Some thing went wrong");
        activity.tryAgainLayout.setVisibility(View.VISIBLE);
    }
}
