/*
 * Home screen that shows a sideways strip of categories read from saved preferences and a paged
 * grid of videos for the first category, fetched six at a time. onCreate finds the views, restores
 * the category list from JSON and builds both lists. If any network is connected, it calls
 * loadVideos for the first category. setClickListeners then attaches the retry, refresh, settings,
 * search and back handlers. loadVideos appends each page to the videos list, sometimes inserting a
 * null ad slot, and its callbacks clear the spinners. Category taps open CategoryVideosActivity,
 * video taps open VideoActivity, and back shows a rate-or-exit dialog.
 */
package com.pelvetro.telvevia.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.ui.callbacks.FinishClickListener;
import app.ui.callbacks.CategoryListTypeToken;
import app.ui.callbacks.VideoScrollListener;
import app.ui.callbacks.MainRateAppClickListener;
import app.util.SafeClickListener;
import app.callback.CategoryCallback;
import app.callback.OnItemSelectedListener;
import app.media.adapter.CategoryAdapter;
import app.media.adapter.TemplateAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.VideoResultListener;
import app.network.CategoryVideosCallback;
import app.model.AppResponse;
import app.model.Category;
import app.model.Template;
import ads.AdLoader;
import ads.AppPreferences;
import ads.EqualGridSpacingDecoration;
import ads.PaddingDecoration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity implements OnItemSelectedListener, CategoryCallback {
    public Toolbar toolbar;
    public ImageView backImage, settingImage, searchImage;
    public TextView headerName, messageText;
    public RecyclerView categoryRecycler, categoryItemsRecycler;
    public ApiClient apiClient;
    public AppPreferences appPreferences;
    /**
     * Filled once in onCreate from the stored JSON and never reloaded here; every caller of
     * loadVideos passes the id at index 0.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public TemplateAdapter videoAdapter;
    /**
     * List handed to videoAdapter in onCreate; loadVideos appends to it and onRefresh clears it,
     * each followed by notifyDataSetChanged. It can hold null entries that stand for ad slots.
     */
    public List<Template> videos = new ArrayList<>();
    public GridLayoutManager gridLayoutManager;
    public boolean hasNextPage = true;
    public int startPage = 1;
    /**
     * 1-based page number sent with the next request. loadVideos advances it only when a reply
     * holds exactly six items, and a swipe refresh resets it to 1.
     */
    public int currentPage = 1;
    public Context context;
    public Activity activity;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar, bottomProgressBar;
    public LinearLayout tryAgainLayout;
    public Button tryAgainButton;
    public CoordinatorLayout mainLayout;
    public RelativeLayout adContainer;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onResult(String categoryId, String categoryName) {
        Intent categoryActivity = new Intent(activity, CategoryVideosActivity.class);
        categoryActivity.putExtra("category_id", categoryId);
        categoryActivity.putExtra("category_name", categoryName);
        startActivity(categoryActivity);
    }

    @Override
    public void openVideo(Template videoItem) {
        // Shows an interstitial on every (interstitialInterval + 1)th video tap. The counter is shared
        // app-wide and resets to 0 when it fires. Example: with interstitialInterval 2, taps 1 and 2 count
        // up and tap 3 shows the ad.
        if (MyApplication.videoOpenCount == MyApplication.interstitialInterval) {
            MyApplication.videoOpenCount = 0;
            new AdLoader().showInterstitial(activity);
        } else {
            MyApplication.videoOpenCount++;
        }
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole item is passed as the videodata extra, so Template must be Parcelable or
        // Serializable for this putExtra call to accept it.
        intent.putExtra("videodata", videoItem);
        startActivity(intent);
    }

    /**
     * Requests one page of six videos for categoryId at currentPage and handles the reply
     * asynchronously. The request is enqueued only when the client has a service and that service
     * returns a Call; otherwise no callback runs and no spinner is cleared.
     */
    public final void loadVideos(String categoryId) {
        // Hides any earlier error panel before the new request.
        tryAgainLayout.setVisibility(View.GONE);
        ApiClient client = apiClient;
        Integer pageSize = 6;
        // The page number is read now, so a later change to currentPage does not alter this
        // request.
        Integer page = currentPage;
        VideoResultListener listener = new VideoResultListener() {
            @Override
            public void onSuccess(AppResponse videoResponse) {
                try {
                    // Only a status string of exactly "1" counts as success. Any other status
                    // skips appending, but the spinners are still cleared below.
                    if (videoResponse != null && videoResponse.status != null && "1".equals(videoResponse.status)) {
                        if (videoResponse.templates != null && videoResponse.templates.size() > 0) {
                            // Checks every network the system reports and treats the device as
                            // online if any one is CONNECTED; here this only decides whether an ad
                            // slot may be inserted.
                            boolean networkAvailable = false;
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (cm == null) {
                                networkAvailable = false;
                            } else {
                                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                                if (netInfo != null) {
                                    for (NetworkInfo ni : netInfo) {
                                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                                            networkAvailable = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (networkAvailable) {
                                // The ad flags are strings in the Video_Creator preference file.
                                // An ad slot needs status "true" and at least one of admob_ads or
                                // fb_ads set to "true".
                                SharedPreferences prefs = context.getSharedPreferences("Video_Creator", Context.MODE_PRIVATE);
                                prefs.edit();
                                if (prefs.getString("status", "") != null && prefs.getString("status", "").equals("true")) {
                                    if (prefs.getString("admob_ads", "") != null && prefs.getString("admob_ads", "").equals("true") || prefs.getString("fb_ads", "") != null && prefs.getString("fb_ads", "").equals("true")) {
                                        // No slot goes before the first page, so slots fall only
                                        // between pages: after page 1's six items, page 2 adds one
                                        // null and then its own items.
                                        if (currentPage > 1) {
                                            // a null entry reserves a slot for an ad
                                            videos.add(null);
                                        }
                                    }
                                }
                            }
                            videos.addAll(videoResponse.templates);
                            // notify the adapter that its data changed
                            videoAdapter.notifyDataSetChanged();
                            // A full page of six advances currentPage so the next call fetches the
                            // page after it; a shorter page leaves currentPage where it is.
                            if (6 == videoResponse.templates.size()) {
                                hasNextPage = false;
                                currentPage += 1;
                            } else {
                                hasNextPage = true;
                            }
                        } else if (currentPage == 1) {
                            messageText.setText("No Data Found");
                            tryAgainLayout.setVisibility(View.VISIBLE);
                        }
                        // Reveals the grid the first time a reply arrives while it is INVISIBLE;
                        // once it is VISIBLE, later replies skip this block.
                        if (categoryItemsRecycler.getVisibility() == View.INVISIBLE) {
                            View myView = categoryItemsRecycler;
                            View view = mainLayout;
                            // Runs only when the grid view is attached to a window; otherwise the
                            // grid stays INVISIBLE.
                            if (ViewCompat.isAttachedToWindow(myView)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // The reveal is centred on mainLayout's centre and grows to
                                    // the larger of its width and height. For example, a 1080x1920
                                    // layout at the origin gives centre (540, 960) and radius
                                    // 1920.
                                    int cx = (view.getLeft() + view.getRight()) / 2;
                                    int cy = (view.getTop() + view.getBottom()) / 2;
                                    int finalRadius = Math.max(view.getWidth(), view.getHeight());
                                    Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
                                    // Visibility is set before start so that the animation clips a
                                    // view that is already shown.
                                    myView.setVisibility(View.VISIBLE);
                                    anim.start();
                                } else {
                                    myView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Runs for every reply that does not throw, including one with a failed
                    // status, so all three spinners are cleared.
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (currentPage == 1) {
                    messageText.setText("Some thing went wrong");
                    tryAgainLayout.setVisibility(View.VISIBLE);
                }
                bottomProgressBar.setVisibility(View.GONE);
            }
        };
        ApiService service = client.apiService;
        if (service != null) {
            Call<AppResponse> call = service.getCategoryVideos(categoryId, pageSize, page);
            if (call != null) {
                call.enqueue(new CategoryVideosCallback(client, listener));
            }
        }
    }

    /**
     * Asks AdLoader to place a banner in adContainer; onCreate calls it once the container has
     * been found.
     */
    public final void loadAds() {
        new AdLoader().showBanner(context, adContainer);
    }

    /**
     * Attaches all the handlers. It must run after onCreate has found the views and built
     * videoAdapter, because every handler uses them.
     */
    public final void setClickListeners() {
        // Retry reloads the first category only when a network is connected and categories exist;
        // otherwise the tap does nothing and the panel stays.
        tryAgainButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    boolean haveNetwork = false;
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                        if (netInfo != null) {
                            for (NetworkInfo ni : netInfo) {
                                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                                    haveNetwork = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (haveNetwork && categories != null && categories.size() > 0) {
                        loadVideos(String.valueOf(categories.get(0).id));
                        // The centre spinner is shown after the request is queued; the reply
                        // arrives asynchronously, and its callback hides the spinner.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });

        // The toolbar back icon goes through onBackPressed, so it also shows the rate-or-exit
        // dialog instead of leaving.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settingImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });

        searchImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(activity, SearchVideoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Resetting the page and clearing the list first means the reload fetches page
                    // 1 into an empty grid. The clear shows even when no reload follows.
                    currentPage = 1;
                    hasNextPage = true;
                    videos.clear();
                    videoAdapter.notifyDataSetChanged();
                    boolean haveNetwork = false;
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                        if (netInfo != null) {
                            for (NetworkInfo ni : netInfo) {
                                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                                    haveNetwork = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (haveNetwork && categories != null && categories.size() > 0) {
                        loadVideos(String.valueOf(categories.get(0).id));
                    }
                    // The spinner stays on only while a load runs; its callback turns it off.
                    swipeRefresh.setRefreshing(haveNetwork && categories != null && categories.size() > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_rate_us, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();
            // A transparent window background lets the inflated layout draw its own edges instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
            // The buttons are looked up in dialogView, the view the dialog now shows, so wiring
            // them after show still works.
            Button exitButton = dialogView.findViewById(R.id.btnExit);
            Button rateUsButton = dialogView.findViewById(R.id.btnRateUs);
            rateUsButton.setOnClickListener(new MainRateAppClickListener(this));
            exitButton.setOnClickListener(new FinishClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        context = this;
        // Everything after setContentView sits in one try. A missing view or bad category JSON is
        // only logged, and the steps after it, including setClickListeners, are skipped.
        try {
            appPreferences = new AppPreferences(this);
            apiClient = new ApiClient(context);
            toolbar = findViewById(R.id.toolbar);
            backImage = findViewById(R.id.imgBack);
            progressBar = findViewById(R.id.progressBar);
            headerName = findViewById(R.id.txtHeaderName);
            settingImage = findViewById(R.id.imgSetting);
            searchImage = findViewById(R.id.imgSearch);
            categoryRecycler = findViewById(R.id.rvCategory);
            tryAgainLayout = findViewById(R.id.linTryAgain);
            tryAgainButton = findViewById(R.id.btnTryAgain);
            messageText = findViewById(R.id.txtMessage);
            mainLayout = findViewById(R.id.relMain);
            bottomProgressBar = findViewById(R.id.progressBarBottom);
            swipeRefresh = findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeColors(new int[]{getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent)});
            setSupportActionBar(toolbar);
            adContainer = findViewById(R.id.relAdView);
            loadAds();
            // Categories come only from the JSON string saved under categoryArrayKey; nothing here
            // fetches them. A missing or empty value leaves the strip empty and loads no videos.
            String categoryJson = appPreferences.get(appPreferences.categoryArrayKey);
            Gson gson = new Gson();
            if (categoryJson != null && !categoryJson.equals("")) {
                Type listType = new CategoryListTypeToken(this).getType();
                // CategoryListTypeToken supplies the generic list type so that Gson builds
                // Category objects; malformed JSON throws JsonSyntaxException, which is caught
                // below.
                categories.addAll((List<Category>) gson.fromJson(categoryJson, listType));
            }
            categoryRecycler.setScrollbarFadingEnabled(true);
            // A one-row horizontal staggered grid lays the categories out as a sideways strip.
            categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            categoryRecycler.addItemDecoration(new PaddingDecoration(this), -1);
            categoryRecycler.setHasFixedSize(false);
            categoryAdapter = new CategoryAdapter(context, categories, this);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryItemsRecycler = findViewById(R.id.rvCategoryItems);
            // The screen size class sets the column count: large and xlarge screens get 3, all
            // others get 2, each with a spacing decoration to match.
            boolean isTablet = ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean isLarge = ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            if (isTablet || isLarge) {
                gridLayoutManager = new GridLayoutManager(context, 3);
                categoryItemsRecycler.setLayoutManager(gridLayoutManager);
                categoryItemsRecycler.addItemDecoration(new EqualGridSpacingDecoration(3, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            } else {
                gridLayoutManager = new GridLayoutManager(context, 2);
                categoryItemsRecycler.setLayoutManager(gridLayoutManager);
                categoryItemsRecycler.addItemDecoration(new EqualGridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            }
            videoAdapter = new TemplateAdapter(context, videos, this);
            categoryItemsRecycler.setAdapter(videoAdapter);
            categoryItemsRecycler.addOnScrollListener(new VideoScrollListener(this, gridLayoutManager));
            boolean haveNetwork = false;
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            haveNetwork = true;
                            break;
                        }
                    }
                }
            }
            // Online with categories, the first category loads. Online with none, nothing loads
            // and no message shows. Offline, the retry panel shows No internet connection.
            if (haveNetwork) {
                if (categories != null && categories.size() > 0) {
                    loadVideos(String.valueOf(categories.get(0).id));
                }
            } else {
                tryAgainLayout.setVisibility(View.VISIBLE);
                messageText.setText("No internet connection");
            }
            setClickListeners();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
