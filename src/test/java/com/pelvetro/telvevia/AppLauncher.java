package com.pelvetro.telvevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.telvevia.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the system would (README: the start command): the server stand-in, the
 * providers, the permissions a user grants, then the LAUNCHER activity and each activity that the
 * app starts after it, printing each screen reached with what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost.start(true);
        Activity screen = Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The cap of five steps stops the walk even if screens keep starting one another, and a
        // null screen ends it as soon as nothing new was started.
        for (int step = 0; screen != null && step < 5; step++) {
            Activity current = screen;
            // A screen counts as ready once it is finishing or shows a filled, visible list, with
            // a wait of at most eight seconds. current is a separate final copy because the lambda
            // cannot capture the reassigned screen variable.
            AppHost.idleUntil(() -> current.isFinishing() || hasList(current.getWindow().getDecorView()), 8000);
            // A condition that never holds turns this into a fixed pause of about 1.5 seconds, so
            // late posts and loads can settle before printing.
            AppHost.idleUntil(() -> false, 1500);
            print(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            // The next activity is built from the intent's component class name and is given that
            // same intent, so its extras arrive as the app sent them.
            screen = next == null ? null : Host.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    /**
     * Depth-first search that is true only for a visible RecyclerView whose adapter has at least
     * one item. Groups are searched child by child and the search stops at the first hit.
     */
    static boolean hasList(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() > 0 && view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasList(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog showing");
            describe(dialog.getWindow().getDecorView(), activity);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void describe(View view, Activity activity) {
        // Views without a positive id print with an empty name, because only real ids have
        // resource entry names.
        String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
        // Hidden subtrees are skipped entirely, but a hidden list is still reported, so an
        // empty-state screen shows which list it hid.
        if (view.getVisibility() != View.VISIBLE) {
            if (view instanceof RecyclerView) {
                System.out.println("   hidden list " + name);
            }
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("   list " + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text " + name + ": " + ((TextView) view).getText());
        }
        // The children of a list are not walked, so its rows appear only as the item count.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
