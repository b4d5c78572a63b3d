/*
 * Searches videos through the API, optionally within one category named in the launching intent,
 * and shows the results in a grid of two or three columns. Listener objects built with this
 * activity handle the back, search and retry buttons and typing. The static loadVideos puts the
 * screen in a loading state and enqueues the request, whose response goes to SearchVideosCallback
 * wrapping a SearchResponseCallback. videoList is shared with SearchVideoAdapter, so it is cleared
 * in place rather than replaced. The adapter gets this activity as its OnItemSelectedListener, and
 * openVideo starts VideoActivity.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.OnItemSelectedListener;
import app.media.adapter.SearchVideoAdapter;
import app.model.AppResponse;
import app.model.Template;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.SearchVideosCallback;
import app.ui.callbacks.NetworkRetryClickListener;
import app.ui.callbacks.SearchEditorActionListener;
import app.ui.callbacks.SearchResponseCallback;
import app.ui.callbacks.SearchTextWatcher;
import app.ui.callbacks.SearchVideoClickListener;
import app.ui.callbacks.VideoSearchClearListener;

import ads.AdLoader;
import ads.EqualGridSpacingDecoration;

import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchVideoActivity extends AppCompatActivity implements OnItemSelectedListener {

    public List<Template> videoList = new ArrayList<>();
    public ApiClient repository;
    public RecyclerView searchRecycler;
    public SearchVideoAdapter searchAdapter;
    public GridLayoutManager gridLayoutManager;
    public ProgressBar progressBar;
    public EditText searchEdit;
    public RelativeLayout mainLayout;
    public LinearLayout tryAgainLayout;
    public Button tryAgainButton;
    public TextView messageText;
    public TextView headerText;
    public ImageView backButton;
    /**
     * Must be set before loadVideos runs, which trims it without a null check.
     */
    public String searchText;
    public Toolbar toolbar;
    public RelativeLayout adContainer;
    public boolean isLoading = false;
    public Context context;
    public ImageView searchButton;
    /**
     * Both stay empty when the intent names no category; categoryId is sent with every search even
     * when empty.
     */
    public String categoryId = "";
    public String categoryName = "";
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            // get() is checked first, so a missing key keeps the empty default rather than the
            // null that getString would give.
            if (arg.get("category_id") != null) {
                categoryId = arg.getString("category_id");
            }
            if (arg.get("category_name") != null) {
                categoryName = arg.getString("category_name");
            }
        }
        activity = this;
        context = this;
        repository = new ApiClient(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton = findViewById(R.id.imgBack);
        searchButton = findViewById(R.id.imgSearch);
        headerText = findViewById(R.id.txtHeaderName);
        searchEdit = findViewById(R.id.editSearch);
        mainLayout = findViewById(R.id.relMain);
        tryAgainLayout = findViewById(R.id.linTryAgain);
        messageText = findViewById(R.id.txtMessage);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        searchRecycler = findViewById(R.id.recSearch);
        progressBar = findViewById(R.id.progressBar);
        // With a category name of "Music" the header reads "Music Video Search".
        if (!"".equals(categoryName)) {
            headerText.setText(categoryName + " Video Search");
        } else {
            headerText.setText("Video Search");
        }
        // Large and xlarge screens get three columns, others two.
        boolean tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean mediumMobile = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isTabOrMedium = tablet || mediumMobile;
        if (isTabOrMedium) {
            gridLayoutManager = new GridLayoutManager(context, 3);
            searchRecycler.setLayoutManager(gridLayoutManager);
            // The decoration's span count matches the grid's, so gaps stay even across columns.
            searchRecycler.addItemDecoration(new EqualGridSpacingDecoration(3, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0));
        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);
            searchRecycler.setLayoutManager(gridLayoutManager);
            searchRecycler.addItemDecoration(new EqualGridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0));
        }
        // The adapter holds videoList itself, so clearing it in loadVideos empties the grid.
        searchAdapter = new SearchVideoAdapter(context, videoList, this);
        searchRecycler.setAdapter(searchAdapter);
        adContainer = findViewById(R.id.relAdView);
        new AdLoader().showBanner(context, adContainer);
        tryAgainButton.setOnClickListener(new NetworkRetryClickListener(this));
        backButton.setOnClickListener(new VideoSearchClearListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchButton.setOnClickListener(new SearchVideoClickListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        // An interstitial is requested every time the screen is created.
        new AdLoader().showInterstitial(context);
    }

    @Override
    public void openVideo(Template video) {
        // Opens are counted in the process-wide MyApplication.videoOpenCount. When it reaches
        // interstitialInterval, an interstitial shows and the count restarts at 0. With interstitialInterval 2 and a
        // count at 0, the third, sixth and ninth opens show the ad.
        if (MyApplication.videoOpenCount == MyApplication.interstitialInterval) {
            MyApplication.videoOpenCount = 0;
            new AdLoader().showInterstitial(activity);
        } else {
            ++MyApplication.videoOpenCount;
        }
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole Template is handed to VideoActivity under the key videodata.
        intent.putExtra("videodata", video);
        startActivity(intent);
    }

    public static void loadVideos(SearchVideoActivity activity) {
        // Each request starts from a clean screen: spinner shown, retry panel hidden, grid made
        // INVISIBLE so it keeps its layout space, and old results cleared and redrawn.
        activity.isLoading = true;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.tryAgainLayout.setVisibility(View.GONE);
        activity.searchRecycler.setVisibility(View.INVISIBLE);
        activity.videoList.clear();
        activity.searchAdapter.notifyDataSetChanged();
        ApiClient repository = activity.repository;
        // Only surrounding spaces are removed; an empty query is still sent.
        String query = activity.searchText.trim();
        String categoryId = activity.categoryId;
        SearchResponseCallback callback = new SearchResponseCallback(activity);
        ApiService apiService = repository.apiService;
        // The request runs asynchronously. With no ApiService or no Call nothing is sent, and the
        // loading state set above stays as it is.
        if (apiService != null) {
            Call<AppResponse> call = apiService.searchVideos(query, categoryId);
            if (call != null) {
                call.enqueue(new SearchVideosCallback(repository, callback));
            }
        }
    }
}
