/*
 * Lists saved videos in a grid and opens the chosen one in VideoPlayerActivity. onCreate first
 * reads the from extra; after a creation run this clears app-wide creation state and temp files.
 * It then builds the grid and starts VideoLoadTask. When the player returns RESULT_OK with a
 * position, that entry is removed and the empty message is shown if nothing is left. Back returns
 * to MainActivity when this screen was reached from VideoActivity.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.callbacks.BackPressClickListener;
import app.ui.callbacks.VideoLoadTask;
import app.callback.VideoSelectionListener;
import app.media.adapter.VideoAdapter;
import app.model2.VideoItem;
import app.storage.StorageUtils;
import ads.AdLoader;
import ads.EqualGridSpacingDecoration;

import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.services.CreateVideoService;

import java.io.File;
import java.util.ArrayList;

public class MyVideosActivity extends AppCompatActivity implements VideoSelectionListener {
    public RecyclerView videoRecycler;
    public Context context;
    public Activity activity;
    /**
     * List handed to myVideosAdapter; onActivityResult removes entries from it by the position
     * string the player returns.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public ImageView backImage;
    public TextView headerName;
    public Toolbar toolbar;
    public VideoAdapter myVideosAdapter;
    public TextView noDataText;
    public ProgressBar progressBar;
    public RelativeLayout adViewLayout;
    /**
     * Defaults to empty; handleIntentExtras sets it from the from extra, and onBackPressed reads
     * it to choose where back goes.
     */
    public String fromActivity = "";
    public MyApplication app;

    /**
     * Arriving from VideoActivity means a creation run just ended. App-wide creation state,
     * saved image paths and selected images are cleared, and temp images, crops and videos are removed before
     * an interstitial is shown.
     */
    public final void handleIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get("from") != null) {
            fromActivity = extras.getString("from");
            if (fromActivity != null && fromActivity.equals("VideoActivity")) {
                app.selectedAudio = null;
                CreateVideoService.lastVideoPath = "";
                StorageUtils.clearTempImages();
                StorageUtils.clearCropImages();
                app.savedImagePaths.clear();
                System.gc();
                app.selectedImages.clear();
                StorageUtils.clearTempVideos();
                new AdLoader().showInterstitial(activity);
            }
        }
    }

    /**
     * Lists the given directory and returns one item per .mp3 file when mediaType is music, or per
     * .mp4 file when it is video; any other type gives an empty list. Matching is on the name
     * suffix and is case-sensitive, so .MP4 files are skipped. A directory that cannot be listed,
     * or an empty one, gives an empty list.
     */
    public ArrayList<VideoItem> collectMediaFiles(File file, String mediaType, Context ctx) {
        ArrayList<VideoItem> files = new ArrayList<>();
        File[] list = file.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    collectMediaFiles(list[i], mediaType, ctx);
                } else {
                    VideoItem mediaItem = new VideoItem();
                    if ("music".equals(mediaType)) {
                        if (list[i].getName().endsWith(".mp3")) {
                            mediaItem.path = list[i].toString();
                            list[i].getName();
                            files.add(mediaItem);
                        }
                    } else if ("video".equals(mediaType) && list[i].getName().endsWith(".mp4")) {
                        mediaItem.path = list[i].toString();
                        list[i].getName();
                        files.add(mediaItem);
                        list[i].toString();
                    }
                }
            }
        }
        return files;
    }

    @Override
    public void onBackPressed() {
        // After a creation run, back opens a new MainActivity and finishes this one instead of
        // returning to the previous screen.
        if (fromActivity.equals("VideoActivity")) {
            Intent mainIntent = new Intent(activity, MainActivity.class);
            startActivity(mainIntent);
            finish();
            return;
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);
        // app must be set before handleIntentExtras, which clears the lists held on it.
        app = MyApplication.instance;
        try {
            activity = this;
            context = this;
            // Runs before any view is found; it touches only app state, files and the
            // interstitial.
            handleIntentExtras();
            progressBar = findViewById(R.id.progressBar);
            backImage = findViewById(R.id.imgBack);
            videoRecycler = findViewById(R.id.rvMyStoryVideo);
            noDataText = findViewById(R.id.txtNoDataFound);
            headerName = findViewById(R.id.txtHeaderName);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            adViewLayout = findViewById(R.id.relAdView);
            new AdLoader().showBanner(context, adViewLayout);
            // 15 masks the size bits of screenLayout, the same as SCREENLAYOUT_SIZE_MASK, so large
            // and xlarge screens get 3 columns and all others get 2.
            boolean isTablet = ((context.getResources().getConfiguration().screenLayout & 15) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean isLarge = ((context.getResources().getConfiguration().screenLayout & 15) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            if (isTablet || isLarge) {
                videoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                videoRecycler.addItemDecoration(new EqualGridSpacingDecoration(3, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            } else {
                videoRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                videoRecycler.addItemDecoration(new EqualGridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            }
            videoRecycler.setHasFixedSize(true);
            myVideosAdapter = new VideoAdapter(context, videos, this);
            videoRecycler.setAdapter(myVideosAdapter);
            headerName.setText("My Videos");
            new VideoLoadTask(this).execute();
            backImage.setOnClickListener(new BackPressClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSelected(String videoPath, String videoPosition) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_position", videoPosition);
        // Request code 9 is matched in onActivityResult; the position goes out as a string and
        // comes back the same way.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 9 with a video_position extra changes the list. For example,
        // a returned "2" removes the third item and refreshes the grid.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 9:
                        try {
                            if (data != null && data.getStringExtra("video_position") != null) {
                                // A non-numeric or out-of-range position throws before anything is
                                // removed; the exception is only logged and the list stays
                                // unchanged.
                                int selectedPosition = Integer.parseInt(data.getStringExtra("video_position"));
                                videos.remove(videos.get(selectedPosition));
                                myVideosAdapter.notifyDataSetChanged();
                                if (videos.size() <= 0) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            default:
                return;
        }
    }
}
