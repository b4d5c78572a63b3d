/*
 * Drives HomeActivity under Robolectric. Each test builds a fresh activity after AppHost.start,
 * then reads its tab strip, category strip, pager and header, and feeds it clicks, swipes and key
 * events. The helpers share the main looper. setUp and swipeLeft pass AppHost.idleUntil a
 * condition that never holds, so they just run the clock for a fixed span, while settle runs it
 * one task at a time until it is idle. Assertions compare against NAMES in tab order.
 */
package com.pelvetro.telvevia;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvetro.telvevia.activity.HomeActivity;

import app.ui.category.CategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs, the header that follows the page, back and the shrinking header. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Category names in the order the tabs and the strip must show them; the first is also the
     * header text before any swipe.
     */
    static final String[] NAMES = {"New", "Love", "Wish", "Friendship", "Birthday"};
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A condition that is never true makes idleUntil run the looper for the whole 200 ms, so
        // work posted during setup finishes before views are read.
        AppHost.idleUntil(() -> false, 200);
    }

    @Test
    public void tabsPagesStripHeaderAndShrinkingHeader() throws Exception {
        TabLayout tabs = home.findViewById(R.id.tabs);
        RecyclerView strip = home.findViewById(R.id.recyclerViewCategory);
        assertEquals(NAMES.length, tabs.getTabCount());
        assertEquals(NAMES.length, strip.getChildCount());
        for (int i = 0; i < NAMES.length; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(NAMES[i], ((TextView) tab.findViewById(R.id.txtCatName)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.imgCategory)).getDrawable());
            assertEquals(NAMES[i], ((TextView) strip.getChildAt(i).findViewById(R.id.txtCatName)).getText().toString());
        }
        // Only CategoryFragment pages that already have a view are counted, so every tab's page
        // must have been created, not just added.
        assertEquals(NAMES.length, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment && f.getView() != null).count());
        assertEquals("New", home.headerText.getText().toString());

        swipeLeft(home.viewPager);
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals("Love", home.headerText.getText().toString());

        ConstraintLayout header = home.shrinkingLayout;
        // With animate false the app bar collapses at once, so settle only has to run the layout
        // passes, not an animation.
        home.appBar.setExpanded(false, false);
        settle();
        assertEquals(header.getMinHeight(), header.getHeight());
        home.appBar.setExpanded(true, false);
        settle();
        assertEquals(header.getMaxHeight(), header.getHeight());
    }

    @Test
    public void backReturnsToTheFirstTabThenLeaves() throws Exception {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Friendship", home.headerText.getText().toString());

        pressBack();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals("New", home.headerText.getText().toString());
        assertFalse(home.isFinishing());

        home.backButton.performClick();
        assertTrue(home.isFinishing());
    }

    /** Runs the layout passes that follow, a bounded number, so that a header that never settles fails. */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One task at a time rather than idle(), so that the number of tasks can be capped.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    void pressBack() {
        // Both down and up are sent because an activity handles back on the key release; idling
        // then runs any page change it posts.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from right to left across the pager. */
    static void swipeLeft(View pager) throws Exception {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // Starts at 90% of the width, halfway down; on a 1000 px wide pager x begins at 900.
        int x = pager.getWidth() * 9 / 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of width/14: with 1000 px that is 71 px a step, ending at 900 - 710 = 190,
            // a drag of more than half a page.
            x -= pager.getWidth() / 14;
            // Moves are 16 ms apart, about one frame, so the drag has a real swipe's speed; the up
            // event at 176 ms follows the last move at 160 ms.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the clock 300 ms so the pager's settling scroll ends before getCurrentItem is read.
        AppHost.idleUntil(() -> false, 300);
    }
}
