/*
 * Tests MainActivity, the grid of videos for the first stored category, against preferences that
 * Host.prefs writes before each launch. home() launches the activity through Host.launch and waits
 * until the grid is visible. The tests then tap items, scroll to load more pages, trigger a
 * refresh and switch the ad flags. They check the started intents, the videos list and its null ad
 * slots. The counts and titles they expect (6 items on page 1, 9 after page 2) are those the
 * served data yields.
 */
package com.pelvetro.telvevia;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdView;
import com.pelvetro.telvevia.activity.CategoryVideosActivity;
import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.activity.SearchVideoActivity;
import com.pelvetro.telvevia.activity.SettingActivity;
import com.pelvetro.telvevia.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.model.Template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home grid, its paging rule, and the ad slots that follow the stored flags. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Two categories as stored JSON. The grid shows the first one's videos (_id 1), and the strip
     * item for the second is tapped below.
     */
    static final String CATEGORIES = "[{\"_id\":\"1\",\"name\":\"New\"},{\"_id\":\"2\",\"name\":\"Love\"}]";

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        // Arguments alternate key and value. status and fb_ads turn ads on, and fb_banner and
        // fb_native give the slot ids; later tests overwrite single keys to switch parts off.
        Host.prefs("category_array", CATEGORIES, "status", "true", "fb_ads", "true", "fb_banner", "b1", "fb_native", "n1");
    }

    static MainActivity home() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        // The tests take a visible grid as the sign that page 1 has arrived; Host.until fails
        // after 8 seconds.
        Host.until(() -> main.categoryItemsRecycler.getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void homeShowsTheFirstCategoryAndOpensWhatTheUserTaps() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.categoryItemsRecycler;
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Sunrise Status", Host.title(grid, 0));

        // Strip position 1 is Love with _id 2, so the intent must carry that id and name.
        Host.tap(main.categoryRecycler.findViewHolderForAdapterPosition(1).itemView);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryVideosActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("category_id"));
        assertEquals("Love", category.getStringExtra("category_name"));

        // The counter is static and shared, so it is reset here so the modulo check below starts
        // from a known value: taps 1, 2 and 3 give 1, 2 and 0.
        MyApplication.videoOpenCount = 0;
        for (int tap = 1; tap <= 3; tap++) {
            Host.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relItemVid));
            Intent video = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("Lovely Morning", ((Template) video.getSerializableExtra("videodata")).title);
            // every third tap (interstitialInterval 2) asks for an interstitial
            assertEquals(tap % 3, MyApplication.videoOpenCount);
        }

        Host.tap(main.settingImage);
        assertEquals(SettingActivity.class.getName(), Host.started(main));
        Host.tap(main.searchImage);
        assertEquals(SearchVideoActivity.class.getName(), Host.started(main));

        // Back on home opens a rating dialog instead of finishing. Rate Us starts a store intent
        // and keeps the activity open, and Exit finishes it.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        Host.tap(rate.findViewById(R.id.btnRateUs));
        assertEquals("market://details?id=com.pelvetro.telvevia", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        Host.tap(rate.findViewById(R.id.btnExit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFullPageAdvancesAShortPageEndsAndRefreshStartsAgain() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.categoryItemsRecycler;
        assertFalse("no slot on page 1", main.videos.contains(null));

        // Scrolling to the end asks for page 2. Its 9 entries are 6 videos, a null ad slot at
        // index 6 and 2 more videos, so position 7 is the first video of page 2.
        Host.nextPage(grid, main.videos, 9);
        assertNull("ad slot before page 2", main.videos.get(6));
        assertEquals("Night Sky", Host.title(grid, 7));

        // Scrolling to the end again must load nothing, since page 2 held fewer than a full page;
        // the size stays 9.
        Host.scrollToEnd(grid);
        Host.settle();
        assertEquals("a short page is the last", 9, main.videos.size());

        // The listener is read by reflection from the private mListener field because the layout
        // has no public call that fires it; calling onRefresh skips the pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.swipeRefresh, "mListener");
        pull.onRefresh();
        // The refresh empties the grid at once, before the new first page arrives.
        assertEquals(0, grid.getAdapter().getItemCount());
        Host.until(() -> main.videos.size() == 6);
        Host.settle();
        assertEquals("Sunrise Status", Host.title(grid, 0));
        assertFalse(main.swipeRefresh.isRefreshing());
    }

    @Test
    public void adSlotsFollowTheStoredFlagsAndIds() throws Exception {
        MainActivity main = home();
        assertTrue(main.adContainer.getChildAt(0) instanceof AdView);
        Host.nextPage(main.categoryItemsRecycler, main.videos, 9);
        View slot = main.categoryItemsRecycler.findViewHolderForAdapterPosition(6).itemView;
        TextView placeholder = slot.findViewById(R.id.txtAd);
        // isShown also requires every ancestor to be visible, so the placeholder is really on
        // screen and not just present.
        assertTrue(slot.isShown() && placeholder.isShown());
        assertEquals("Advertisement", placeholder.getText().toString());

        // Only fb_native is blanked while status and fb_ads stay true, so page 2 still has 9
        // entries but the slot's row is hidden.
        Host.prefs("fb_native", "");
        MainActivity noNativeId = home();
        Host.nextPage(noNativeId.categoryItemsRecycler, noNativeId.videos, 9);
        assertEquals(View.GONE, noNativeId.categoryItemsRecycler.findViewHolderForAdapterPosition(6).itemView.getVisibility());

        // With status false page 2 adds no slot, so 6 + 2 = 8 entries are expected instead of 9;
        // fb_native is still blank from the step above.
        Host.prefs("status", "false");
        MainActivity off = home();
        assertEquals(View.GONE, off.adContainer.getVisibility());
        Host.nextPage(off.categoryItemsRecycler, off.videos, 8);
        assertFalse(off.videos.contains(null));
    }

    @Test
    public void anEmptyCategoryShowsNoDataAndAFailureOffersRetry() throws Exception {
        // A category with _id 3 is expected to return no videos, so the retry layout appears with
        // the no-data message.
        Host.prefs("category_array", "[{\"_id\":\"3\",\"name\":\"Wish\"}]");
        MainActivity empty = Host.launch(MainActivity.class, null);
        Host.until(() -> empty.tryAgainLayout.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", empty.messageText.getText().toString());

        Host.prefs("category_array", CATEGORIES);
        MainActivity failed;
        // noServer points the proxy port at a port that was just freed, so requests fail. Closing
        // it at the end of the block restores the old port, so the retry tap below reaches the
        // server.
        try (AutoCloseable down = Host.noServer()) {
            failed = Host.launch(MainActivity.class, null);
            Host.until(() -> failed.tryAgainLayout.getVisibility() == View.VISIBLE);
        }
        assertEquals("Some thing went wrong", failed.messageText.getText().toString());
        Host.tap(failed.tryAgainButton);
        Host.until(() -> failed.videos.size() == 6);
        assertEquals(View.GONE, failed.tryAgainLayout.getVisibility());
        assertNotNull(failed.videos.get(0));
    }
}
