/*
 * Shows a paged grid of video templates for the category passed in the intent. Each request asks
 * the API for six items, and each page is appended to a list that backs the adapter. onCreate
 * binds the views and picks a two- or three-column grid. It then either starts the first load or
 * shows the try-again panel when no network is connected. loadVideos depends on the currentPage
 * and canLoadMore fields, which the swipe-to-refresh handler resets. Its listener appends results,
 * updates the message panel and clears the progress indicators. Selecting an item opens the video
 * screen, with an interstitial ad driven by a counter shared across screens.
 */
package com.pelvetro.telvevia.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.adapter.TemplateAdapter;
import app.ui.callbacks.CategoryVideosScrollListener;
import app.util.SafeClickListener;
import app.callback.OnItemSelectedListener;
import app.model.AppResponse;
import app.model.Template;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.CategoryVideosCallback;
import app.network.VideoResultListener;
import ads.AdLoader;
import ads.EqualGridSpacingDecoration;

import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Passed to the adapter as its OnItemSelectedListener, so item selections arrive in openVideo.
 */
public class CategoryVideosActivity extends AppCompatActivity implements OnItemSelectedListener {

    public Context context;
    public Activity activity;
    public GridLayoutManager gridLayoutManager;
    public Toolbar toolbar;
    public ImageView backButton, searchButton;
    public TextView headerName;

    public SwipeRefreshLayout swipeRefreshLayout;

    //empty-internet view
    public LinearLayout tryAgainLayout;
    public Button tryAgainButton;
    public TextView messageText;
    public ProgressBar progressBar, bottomProgressBar;
    public RelativeLayout mainLayout;

    //category items recyclerview
    public RecyclerView recyclerView;
    public TemplateAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Items shown by the grid. The list is handed to the adapter at creation, appended to by each
     * successful load and cleared on refresh, and each change is followed by notifyDataSetChanged.
     * Between pages it can hold null entries.
     */
    public List<Template> videos = new ArrayList<>();
    public ApiClient repository;
    /**
     * Stays empty when no category_id extra is present, and then no load is ever started.
     */
    public String categoryId = "";
    public String categoryName = "";
    /**
     * Reset to true by refresh and set again by each successful load that returns templates.
     */
    public boolean canLoadMore = true;

    /**
     * currentPage is the page number sent with each request and starts at 1. Refresh resets it to
     * 1, and an empty or failed result brings up the message panel only while it is still 1.
     */
    public int startPage = 1, currentPage = 1;

    //ads
    public RelativeLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_videos);

        // Both fields point to this activity, so anonymous listeners and callbacks can reach it
        // through them, where this would refer to the anonymous instance.
        context = activity = this;

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is read only when present, so a missing one keeps the empty-string
                // default.
                if (bundle.get("category_id") != null) {
                    categoryId = bundle.getString("category_id");
                }
                if (bundle.get("category_name") != null) {
                    categoryName = bundle.getString("category_name");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Video_Creator", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            repository = new ApiClient(context);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            backButton = (ImageView) findViewById(R.id.imgBack);
            searchButton = (ImageView) findViewById(R.id.imgSearch);
            headerName = (TextView) findViewById(R.id.txtHeaderName);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));

            //empty-internet view
            tryAgainLayout = (LinearLayout) findViewById(R.id.linTryAgain);
            tryAgainButton = (Button) findViewById(R.id.btnTryAgain);
            messageText = (TextView) findViewById(R.id.txtMessage);
            mainLayout = (RelativeLayout) findViewById(R.id.relMain);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            bottomProgressBar = (ProgressBar) findViewById(R.id.progressBarBottom);

            setSupportActionBar(toolbar);

            // set category name to header
            if (!"".equals(categoryName)) {
                // Without a category name, the header keeps the text the layout gives it.
                headerName.setText(categoryName);
            }

            //category items recyclerview
            recyclerView = (RecyclerView) findViewById(R.id.rvCategoryItems);

            // Masking screenLayout with SCREENLAYOUT_SIZE_MASK yields the size class. Only large
            // and xlarge pass, so a tablet gets three columns and a normal-size phone gets two.
            boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

            // In each branch the decoration's span count equals the grid's column count (3 or 2),
            // with a 10sdp gap. The two values must change together or the spacing will not line
            // up with the columns.
            if (isLargeScreen) {
                gridLayoutManager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualGridSpacingDecoration(3, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            } else {
                gridLayoutManager = new GridLayoutManager(context, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualGridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            }

            adapter = new TemplateAdapter(context, videos, this);
            recyclerView.setAdapter(adapter);
            // The scroll listener gets this activity and the same grid manager, so it can reach
            // the public paging fields and loadVideos.
            recyclerView.addOnScrollListener(new CategoryVideosScrollListener(this, gridLayoutManager));

            // The device counts as connected when any network reported by getAllNetworkInfo is in
            // the CONNECTED state. The same check is repeated in the load callback, the retry
            // button and the refresh handler.
            boolean isConnected = false;
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connec != null) {
                android.net.NetworkInfo[] netInfo = connec.getAllNetworkInfo();
                if (netInfo != null) {
                    for (android.net.NetworkInfo ni : netInfo) {
                        if (ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            if (isConnected) {
                if (!"".equals(categoryId)) {
                    loadVideos(categoryId);
                }
            } else {
                // On an offline start the spinner is hidden and the message panel stays up. Only
                // the try-again button or a pull-to-refresh can then start the first load.
                tryAgainLayout.setVisibility(View.VISIBLE);
                messageText.setText("No internet connection");
                progressBar.setVisibility(View.GONE);
            }
            //ads
            adLayout = (RelativeLayout) findViewById(R.id.relAdView);
            // The banner is placed into the ad container whether or not a load was started.
            new AdLoader().showBanner(context,adLayout);
            setupListeners();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter in MyApplication is compared before it is incremented. With an interval of 3,
     * opens one to three raise it from 0 to 3, and the fourth open shows the ad and resets it to
     * 0. That gives one ad every interval-plus-one opens, counted across screens.
     */
    @Override
    public void openVideo(Template template) {
        //show an interstitial ad every few video selections, then navigate to VideoActivity
        if (MyApplication.videoOpenCount == MyApplication.interstitialInterval) {
            MyApplication.videoOpenCount = 0;
            new AdLoader().showInterstitial(activity);
        } else {
            MyApplication.videoOpenCount++;
        }
        // The video screen starts in both branches. The selected template travels in the videodata
        // extra.
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videodata", template);
        startActivity(intent);
    }

    /**
     * Hides the message panel and enqueues one request for currentPage. The result comes back
     * through the listener below, which is wrapped in a CategoryVideosCallback together with the
     * repository. The request sends the parameter, not the categoryId field.
     */
    public final void loadVideos(String categoryId) {
        tryAgainLayout.setVisibility(View.GONE);

        VideoResultListener listener = new VideoResultListener() {
            @Override
            public void onSuccess(AppResponse appResponse) {
                try {
                    // Only status "1" counts as success. A null response or any other status skips
                    // all list and panel changes, but the progress indicators below are still
                    // cleared.
                    if (appResponse != null && (appResponse.status != null && "1".equals(appResponse.status))) {
                        if (appResponse.templates != null && appResponse.templates.size() > 0) {
                            boolean isConnected = false;
                            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connec != null) {
                                android.net.NetworkInfo[] netInfo = connec.getAllNetworkInfo();
                                if (netInfo != null) {
                                    for (android.net.NetworkInfo ni : netInfo) {
                                        if (ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
                                            isConnected = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isConnected) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("Video_Creator", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                // A null entry is appended before the templates of every page
                                // after the first. This happens only when a network is connected,
                                // the stored status flag equals "true", and admob_ads or fb_ads
                                // also equals "true". For example, page 2 then adds one null
                                // followed by six templates.
                                if (sharedPreferences.getString("status", "") != null && sharedPreferences.getString("status", "").equals("true") &&
                                        ((sharedPreferences.getString("admob_ads", "") != null && sharedPreferences.getString("admob_ads", "").equals("true")) ||
                                                (sharedPreferences.getString("fb_ads", "") != null && sharedPreferences.getString("fb_ads", "").equals("true")))
                                ) {
                                    if (currentPage > 1) {
                                        videos.add(null);
                                    }
                                }
                            }
                            videos.addAll(appResponse.templates);
                            adapter.notifyDataSetChanged();
                            // a full page means there may be more, so move on to the next page
                            if (6 == appResponse.templates.size()) {
                                canLoadMore = false;
                                currentPage++;
                            } else {
                                canLoadMore = true;
                            }
                        } else {
                            // An empty later page changes nothing on screen. Only an empty first
                            // page shows No Data Found.
                            if (currentPage == 1) {
                                messageText.setText("No Data Found");
                                tryAgainLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // The grid is revealed only if it is INVISIBLE and attached to a window. A
                        // detached grid stays invisible.
                        if (recyclerView.getVisibility() == View.INVISIBLE) {
                            View myView = recyclerView;
                            View rootLayout = mainLayout;

                            if (ViewCompat.isAttachedToWindow(myView)) {
                                // For example, a root spanning 0–1080 by 0–1920 gives the center
                                // (540, 960) and a radius of 1920. The circle grows from the
                                // middle, and that radius exceeds the distance from the center to
                                // any corner.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // get the center for the clipping circle
                                    final int cx = (rootLayout.getLeft() + rootLayout.getRight()) / 2;
                                    final int cy = (rootLayout.getTop() + rootLayout.getBottom()) / 2;

                                    // get the final radius for the clipping circle
                                    final int finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

                                    // create the animator for this view (the start radius is zero)
                                    Animator anim =
                                            ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
                                    // make the view visible and start the animation
                                    myView.setVisibility(View.VISIBLE);
                                    anim.start();
                                } else {
                                    myView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Reached whether or not the status was "1", so the full-screen,
                    // pull-to-refresh and bottom indicators are all cleared after a response.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    bottomProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                bottomProgressBar.setVisibility(View.GONE);

                // An error on a later page keeps the items already shown. Only a first-page error
                // replaces them with the message panel.
                if (currentPage == 1) {
                    messageText.setText("Some thing went wrong");
                    tryAgainLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // request six videos of the current page
        ApiService apiService = repository.apiService;
        // If the service or the call is null, no request is made and no callback runs. Any
        // indicator the caller has turned on then stays visible.
        if (apiService != null) {
            Call<AppResponse> call = apiService.getCategoryVideos(categoryId, 6, currentPage);
            if (call != null) {
                call.enqueue(new CategoryVideosCallback(repository, listener));
            }
        }
    }

    /**
     * Must run after the views are bound in onCreate, because each handler is attached to a field
     * set there.
     */
    public final void setupListeners() {
        // The retry reloads the current page only when a network is connected and a category is
        // set. Otherwise the tap changes nothing on screen.
        tryAgainButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    boolean isConnected = false;
                    ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connec != null) {
                        android.net.NetworkInfo[] netInfo = connec.getAllNetworkInfo();
                        if (netInfo != null) {
                            for (android.net.NetworkInfo ni : netInfo) {
                                if (ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
                                    isConnected = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isConnected) {
                        if (!"".equals(categoryId)) {
                            loadVideos(categoryId);
                            // enqueue returns before the response arrives, so the spinner appears
                            // first and the success or error handler hides it later.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the same category id and name this screen was opened
                // with.
                Intent intent = new Intent(activity, SearchVideoActivity.class);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Paging is reset and the list emptied before loading, so page 1 replaces the
                    // old items instead of being appended to them.
                    currentPage = 1;
                    canLoadMore = true;
                    videos.clear();
                    adapter.notifyDataSetChanged();

                    boolean isConnected = false;
                    ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connec != null) {
                        android.net.NetworkInfo[] netInfo = connec.getAllNetworkInfo();
                        if (netInfo != null) {
                            for (android.net.NetworkInfo ni : netInfo) {
                                if (ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
                                    isConnected = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isConnected) {
                        if (!"".equals(categoryId)) {
                            loadVideos(categoryId);
                        }
                    } else {
                        tryAgainLayout.setVisibility(View.VISIBLE);
                        messageText.setText("No internet connection");
                    }
                    // The refresh indicator stays on only while a load runs. Its success or error
                    // callback turns it off again.
                    swipeRefreshLayout.setRefreshing(isConnected && !"".equals(categoryId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
