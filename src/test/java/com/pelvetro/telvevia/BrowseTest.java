/*
 * Exercises the category video list, the video search screen, the settings screen and the paging
 * scroll listener under Robolectric. Each activity test calls AppHost.start with permissions
 * granted, launches one screen and waits through Host for its state to change. It then checks both
 * what the screen shows and the intents it starts, read back from the shadow activity. category
 * builds the extras that the category list and the search screen both read. The paging test needs
 * no server and drives the listener directly.
 */
package com.pelvetro.telvevia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.pelvetro.telvevia.activity.CategoryVideosActivity;
import com.pelvetro.telvevia.activity.MyVideosActivity;
import com.pelvetro.telvevia.activity.SearchVideoActivity;
import com.pelvetro.telvevia.activity.SettingActivity;
import com.pelvetro.telvevia.activity.VideoActivity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ads.EndlessScrollListener;

import app.model.Template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A category's videos, the video search and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Both activities take the category as the string extras category_id and category_name. The
     * same keys are checked again on the search intent the category screen starts.
     */
    static Intent category(Class<?> screen, String id, String name) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("category_id", id).putExtra("category_name", name);
    }

    @Test
    public void aCategoryPagesItsOwnVideosAndSearchesWithinIt() throws Exception {
        AppHost.start(true);
        // The preferences status and fb_ads are set before launch, so the screen sees them when it
        // is created.
        Host.prefs("status", "true", "fb_ads", "true");
        CategoryVideosActivity screen = Host.launch(CategoryVideosActivity.class, category(CategoryVideosActivity.class, "1", "New"));
        Host.until(() -> screen.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals("New", screen.headerName.getText().toString());
        assertEquals(6, screen.videos.size());
        assertEquals("Sunrise Status", Host.title(screen.recyclerView, 0));

        // Right after the page that brings the list to nine is requested, position 6 holds null,
        // just after the six videos of the first page. Once the list is scrolled to its end and
        // settled, it holds nine entries.
        Host.nextPage(screen.recyclerView, screen.videos, 9);
        assertNull(screen.videos.get(6));
        Host.scrollToEnd(screen.recyclerView);
        Host.settle();
        assertEquals(9, screen.videos.size());

        Host.tap(screen.searchButton);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("category_id"));
        assertEquals("New", search.getStringExtra("category_name"));
    }

    @Test
    public void pullingToRefreshOfflineSaysSoAndStopsTheSpinner() throws Exception {
        AppHost.start(true);
        CategoryVideosActivity screen = Host.launch(CategoryVideosActivity.class, category(CategoryVideosActivity.class, "1", "New"));
        Host.until(() -> screen.videos.size() == 6);
        // Every network the connectivity service reports is marked disconnected, so any
        // connectivity check the screen makes sees no connection.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, standing in for the pull gesture without simulating touches.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.swipeRefreshLayout, "mListener");
        pull.onRefresh();
        // Offline, the refresh must stop its spinner at once and show the retry layout with the
        // offline message.
        assertFalse(screen.swipeRefreshLayout.isRefreshing());
        assertEquals("No internet connection", screen.messageText.getText().toString());
        assertEquals(View.VISIBLE, screen.tryAgainLayout.getVisibility());
    }

    @Test
    public void anEmptiedListAsksForNoPageBeforeItsFirstPageArrives() {
        // The count lives in a one-element array so that the adapter's anonymous class can read a
        // value the test changes between scrolls.
        int[] count = {6};
        List<Integer> asked = new ArrayList<>();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return null; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return count[0]; }
        });
        // onLoadMore only records the page numbers it is asked for, so any call would show up in
        // asked.
        EndlessScrollListener paging = new EndlessScrollListener(manager) {
            @Override public void onLoadMore(int page, int totalItemsCount) { asked.add(page); }
        };
        // The first scroll sees six items and the second sees zero, as when a list is emptied
        // before its first page arrives. Neither scroll may ask for a page.
        paging.onScrolled(list, 0, 0);
        count[0] = 0;
        paging.onScrolled(list, 0, 0);
        assertEquals(new ArrayList<Integer>(), asked);
    }

    @Test
    public void searchFindsTypedTextWithinTheCategoryOrEverywhere() throws Exception {
        AppHost.start(true);
        // Scoped to category 1, the search finds one match for love, while the unscoped search
        // below finds two for LOVE. So the category narrows the results, and matching ignores case
        // (love matches Lovely Morning).
        SearchVideoActivity inCategory = Host.launch(SearchVideoActivity.class, category(SearchVideoActivity.class, "1", "New"));
        assertEquals("New Video Search", inCategory.headerText.getText().toString());
        inCategory.searchEdit.setText("love");
        // The keyboard's search action here and the search button below both start a search.
        inCategory.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> inCategory.searchRecycler.getVisibility() == View.VISIBLE);
        assertEquals(1, inCategory.videoList.size());
        assertEquals("Lovely Morning", Host.title(inCategory.searchRecycler, 0));
        Host.tap(inCategory.searchRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relItemVid));
        Intent video = shadowOf(inCategory).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Lovely Morning", ((Template) video.getSerializableExtra("videodata")).title);

        SearchVideoActivity everywhere = Host.launch(SearchVideoActivity.class, null);
        assertEquals("Video Search", everywhere.headerText.getText().toString());
        // With only spaces in the field, the button must not start loading, so isLoading stays
        // false.
        everywhere.searchEdit.setText("   ");
        Host.tap(everywhere.searchButton);
        assertFalse("a blank field searches nothing", everywhere.isLoading);
        everywhere.searchEdit.setText("LOVE");
        Host.tap(everywhere.searchButton);
        Host.until(() -> everywhere.videoList.size() == 2);

        // A term with no match must show the no-data message and leave the adapter empty, not keep
        // the previous two results.
        everywhere.searchEdit.setText("zzz");
        Host.tap(everywhere.searchButton);
        Host.until(() -> everywhere.tryAgainLayout.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", everywhere.messageText.getText().toString());
        assertEquals(0, everywhere.searchRecycler.getAdapter().getItemCount());
    }

    @Test
    public void aSearchFailureShowsRetryAndRetryClearsTheField() throws Exception {
        AppHost.start(true);
        SearchVideoActivity search = Host.launch(SearchVideoActivity.class, null);
        // The failure is provoked only inside the try block, which closes down before the retry
        // tap.
        try (AutoCloseable down = Host.noServer()) {
            search.searchEdit.setText("love");
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Host.until(() -> search.tryAgainLayout.getVisibility() == View.VISIBLE);
        }
        assertEquals("Some thing went wrong", search.messageText.getText().toString());
        Host.tap(search.tryAgainButton);
        assertEquals("", search.searchEdit.getText().toString());
        assertEquals(View.GONE, search.tryAgainLayout.getVisibility());
    }

    @Test
    public void settingsShareRateShowPrivacyAndMyVideos() throws Exception {
        AppHost.start(true);
        SettingActivity settings = Host.launch(SettingActivity.class, null);
        assertEquals("Version 1.3.7", settings.versionText.getText().toString());

        Host.tap(settings.shareLayout);
        Intent share = shadowOf(settings).getNextStartedActivity();
        // Action and type are joined into one string, so a mismatch in either one shows both
        // values.
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=com.pelvetro.telvevia"));

        Host.tap(settings.rateLayout);
        assertEquals("market://details?id=com.pelvetro.telvevia", shadowOf(settings).getNextStartedActivity().getDataString());
        // without a store app the store's web page opens
        String web = "http://play.google.com/store/apps/details?id=com.pelvetro.telvevia";
        // A resolver is registered only for the web URL, and activity checking is turned on, so
        // starting the market URI fails as it would on a device with no store app. The screen must
        // then fall back to the web page.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ShadowResolveInfo.newResolveInfo("Browser", "browser", "browser.Main"));
        shadowOf(settings.getApplication()).checkActivities(true);
        Host.tap(settings.rateLayout);
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());
        // Checking is turned off again so that the later taps can start their intents without
        // resolvers.
        shadowOf(settings.getApplication()).checkActivities(false);

        Host.tap(settings.privacyLayout);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.developer.example/privacy-policy.html", privacy.getDataString());

        Host.tap(settings.myVideosLayout);
        Intent myVideos = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyVideosActivity.class.getName(), myVideos.getComponent().getClassName());
        // The extra from names the settings screen as the caller.
        assertEquals("SettingActivity", myVideos.getStringExtra("from"));
    }
}
