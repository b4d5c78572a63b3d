/*
 * Builds a video from a downloaded template: the user picks photos and music, the screen downloads
 * a background or preview video, and it starts CreateVideoService with the template's ffmpeg
 * command to render the result, which it then plays or copies to the app folder. The shared state
 * is the application singleton's selectedImages and selectedAudio, the static
 * CreateVideoService.lastVideoPath, and this screen's finalVideoPath, bgVideoPath, bgImagePath and
 * previewPending fields. onCreate reads the template into fields before any click handler runs. A
 * finished render comes back either through onVideoPathReady or through onResume picking up
 * lastVideoPath. A static queue of callables is drained on a handler every 250 ms while an
 * instance is alive.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.VideoActivityObserver;
import app.ui.callbacks.VideoActivityProgressListener;
import app.ui.callbacks.CopyVideoTask;
import app.ui.callbacks.VideoCopyTask;
import app.ui.callbacks.LayoutReadyListener;
import app.ui.callbacks.BackgroundImageDownloadTask;
import app.media.adapter.GifAdapter;
import app.callback.ProgressListener;
import app.callback.GifSelectionListener;
import app.model.Template;
import ads.DialogUtils;
import ads.AdLoader;
import ads.ListSpacingDecoration;
import app.model2.ImageItem;
import app.storage.StorageUtils;
import app.util.SafeClickListener;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.MaskTransformation;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.services.CreateVideoService;
import com.pelvetro.telvevia.services.ImageCreatorService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Receives GIF selection callbacks and render progress callbacks; it registers itself as the
 * application's progressListener in onResume and removes itself in onStop, so the service's
 * progress only reaches it while it is at least started.
 */
public class VideoActivity extends AppCompatActivity implements GifSelectionListener, ProgressListener {


    public JZVideoPlayerStandard videoPlayer;
    /**
     * generatedFileName is rewritten by hasCachedPreview, by the download task and by its cancel
     * button, and it decides which temp file bgVideoPath points to. bgVideoPath is the local copy
     * of the background or preview video passed to the service as "bg_vid". bgImagePath is passed
     * as "bg_img". audioPath ends up holding the template's preview video URL.
     */
    public String generatedFileName = null, bgVideoPath = "", bgImagePath = "", audioPath = "", savedVideoPath = "";
    public ImageView backButton;
    public TextView startButton, saveText, previewText;
    public Dialog processDialog, downloadDialog;
    public RelativeLayout itemVideoLayout, addPhotoLayout, addMusicLayout, previewLayout, adLayout;
    public Context context;
    public Activity activity;
    public LinearLayout saveLayout;
    public MyApplication app;
    public CircleProgressBar videoProgressBar, downloadProgressCircle;
    /**
     * Number of image slots the template has; it stays 1 unless the template gives a positive
     * value, is sent to the gallery as "capacity" and decides how addSelectedMedia repeats picks.
     */
    public int capacity = 1;
    /**
     * ffmpegCommand is forwarded as the "cmd" extra on every service start. videoName comes from
     * the template title and is embedded in temp file names. finalVideoPath is the last rendered
     * video, and an empty string means there is no result yet.
     */
    public String ffmpegCommand = "", videoName = "", finalVideoPath = "";
    public HttpProxyCacheServer proxyCacheServer;
    public DialogUtils dialogUtils;
    /**
     * previewPending makes onVideoPathReady copy the rendered file instead of playing it; the Save
     * handler sets it and the Start handler clears it. isDownloading keeps updateProgressBars from
     * popping the process dialog while the download dialog is showing.
     */
    public boolean previewPending = false, isDownloading = false;
    public ProgressBar downloadProgressBar;
    public Button cancelButton;
    public RecyclerView recyclerView;
    public Template videoData;
    public Toolbar toolbar;
    /**
     * Set only through setActive; when false while both audio and images are selected,
     * updateProgressBars halves the reported completion.
     */
    public static boolean active;
    public static Statistics lastStatistics;
    /**
     * Callables may be added from any thread because the queue is concurrent; queueRunner executes
     * them on mainHandler's thread.
     */
    public static final Queue<Callable<Object>> taskQueue;
    /**
     * Created with the no-argument constructor, so it posts to the looper of whichever thread
     * initializes this class.
     */
    public static final Handler mainHandler;
    public static final Runnable queueRunner;

    /**
     * Wires the four action views and the back arrow. Each of the four action handlers first
     * checks that CreateVideoService is not running, so taps are ignored while a render is in
     * progress.
     */
    public final void setupClickListeners() {
        this.addPhotoLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                try {
                    if (!MyApplication.isServiceRunning(VideoActivity.this.context, CreateVideoService.class)) {
                        // Clearing the service's last result keeps onResume from replaying an old
                        // video when the picker returns.
                        CreateVideoService.lastVideoPath = "";
                        VideoActivity.this.isDownloading = false;
                        // Request code 9 is matched in onActivityResult to load the picked images
                        // into the template slots.
                        VideoActivity.this.startActivityForResult(new Intent(VideoActivity.this.activity,
                                GalleryActivity.class).putExtra("capacity", VideoActivity.this.capacity), 9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View view) {}
        });
        this.addMusicLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                try {
                    if (!MyApplication.isServiceRunning(VideoActivity.this.context, CreateVideoService.class)) {
                        CreateVideoService.lastVideoPath = "";
                        VideoActivity.this.isDownloading = false;
                        // Request code 101 is matched in onActivityResult, which only resets the
                        // preview UI; the chosen audio is not read from the result here.
                        VideoActivity.this.startActivityForResult(new Intent(VideoActivity.this.activity,
                                AddAudioActivity.class), 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View view) {}
        });
        this.startButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                try {
                    if (!MyApplication.isServiceRunning(VideoActivity.this.context, CreateVideoService.class)) {
                        // A Start render should be played, not saved, so any earlier Save request
                        // is dropped here.
                        VideoActivity.this.previewPending = false;
                        if (VideoActivity.this.app.selectedImages.size() > 0 && VideoActivity.this.app.selectedAudio != null) {
                            String bgVideo = VideoActivity.this.videoData.backgroundVideo;
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    // When the template has no background video, the images cases
                                    // do nothing at all.
                                    if (bgVideo != null && !"".equals(bgVideo)) {
                                        // With false, this looks for bgVid_<title>.mp4 in the temp
                                        // video folder and, if it holds a video track, points
                                        // bgVideoPath at it so the service can start without
                                        // downloading.
                                        if (!VideoActivity.hasCachedPreview(VideoActivity.this, false)) {
                                            // The template stores a relative path, so the fixed
                                            // server base is prefixed before downloading; mode
                                            // "both" makes the task start the service with
                                            // from=backgroundVideo once the file is written.
                                            VideoActivity.this.downloadVideo("http://203.0.113.10:3002/" + bgVideo, "both");
                                        } else {
                                            VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("from", "backgroundVideo")
                                                    .putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        } else if (VideoActivity.this.app.selectedImages.size() > 0) {
                            String bgVideo = VideoActivity.this.videoData.backgroundVideo;
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    if (bgVideo != null && !"".equals(bgVideo)) {
                                        if (!VideoActivity.hasCachedPreview(VideoActivity.this, false)) {
                                            // Mode "photo" makes the download task start the
                                            // service without a "from" extra, matching the cached
                                            // branch just below.
                                            VideoActivity.this.downloadVideo("http://203.0.113.10:3002/" + bgVideo, "photo");
                                        } else {
                                            VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        } else if (VideoActivity.this.app.selectedAudio != null) {
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    if (VideoActivity.this.audioPath != null && !"".equals(VideoActivity.this.audioPath)) {
                                        // A previous result that does not sit under .temp_audio is
                                        // fed back as the input video, so new music is laid over
                                        // the last render rather than over the template preview.
                                        if (!VideoActivity.this.finalVideoPath.equals("") && !VideoActivity.this.finalVideoPath.contains(".temp_audio")) {
                                            VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("from", "finalVideoPathCurrent")
                                                    .putExtra("bg_vid", VideoActivity.this.finalVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        } else if (!VideoActivity.hasCachedPreview(VideoActivity.this, true)) {
                                            // audioPath already holds the template's full preview
                                            // URL, so no server prefix is added.
                                            VideoActivity.this.downloadVideo(VideoActivity.this.audioPath, "audio");
                                        } else {
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("from", "previewVideo")
                                                    .putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View view) {}
        });
        this.saveLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                try {
                    if (!MyApplication.isServiceRunning(VideoActivity.this.context, CreateVideoService.class)) {
                        if (VideoActivity.this.app.selectedImages.size() > 0 && VideoActivity.this.app.selectedAudio != null && VideoActivity.this.finalVideoPath.equals("")) {
                            String bgVideo = VideoActivity.this.videoData.backgroundVideo;
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    if (bgVideo != null && !"".equals(bgVideo)) {
                                        if (!VideoActivity.hasCachedPreview(VideoActivity.this, false)) {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.downloadVideo("http://203.0.113.10:3002/" + bgVideo, "both");
                                        } else {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("from", "backgroundVideo")
                                                    .putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        } else if (VideoActivity.this.app.selectedImages.size() > 0 && VideoActivity.this.finalVideoPath.equals("")) {
                            String bgVideo = VideoActivity.this.videoData.backgroundVideo;
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    if (bgVideo != null && !"".equals(bgVideo)) {
                                        if (!VideoActivity.hasCachedPreview(VideoActivity.this, false)) {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.downloadVideo("http://203.0.113.10:3002/" + bgVideo, "photo");
                                        } else {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        } else if (VideoActivity.this.app.selectedAudio != null) {
                            if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                                if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                    if (VideoActivity.this.audioPath != null && !"".equals(VideoActivity.this.audioPath)) {
                                        // With a previous result, its parent folder decides the
                                        // path. A file already inside .temp_audio is copied as is;
                                        // any other result is rendered again with the current
                                        // audio before saving.
                                        if (!VideoActivity.this.finalVideoPath.equals("")) {
                                            File file = new File(VideoActivity.this.finalVideoPath);
                                            if (file.getParentFile() != null) {
                                                file.getParentFile().getName();
                                                if (file.getParentFile().getName().equals(".temp_audio")) {
                                                    String parentDir = new File(VideoActivity.this.finalVideoPath).getParent()
                                                            + File.separator;
                                                    String fileName = new File(VideoActivity.this.finalVideoPath).getName();
                                                    // Copies go from the file's own folder into
                                                    // StorageUtils.appDir, both given with a trailing
                                                    // separator, for example appDir/ plus
                                                    // previewVideo_Birthday.mp4.
                                                    String targetDir = StorageUtils.appDir.getAbsolutePath() + File.separator;
                                                    new CopyVideoTask(VideoActivity.this, targetDir, parentDir, fileName).execute();
                                                } else {
                                                    VideoActivity.this.previewPending = true;
                                                    VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                                                    VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                            CreateVideoService.class)
                                                            .putExtra("from", "finalVideoPathCurrent")
                                                            .putExtra("bg_vid", VideoActivity.this.finalVideoPath)
                                                            .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                            .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                                }
                                            }
                                        } else if (!VideoActivity.hasCachedPreview(VideoActivity.this, true)) {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.downloadVideo(VideoActivity.this.audioPath, "audio");
                                        } else {
                                            VideoActivity.this.previewPending = true;
                                            VideoActivity.this.startService(new Intent(VideoActivity.this.context,
                                                    CreateVideoService.class).putExtra("from", "previewVideo")
                                                    .putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                                    .putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                                    .putExtra("bg_img", VideoActivity.this.bgImagePath));
                                        }
                                    }
                                } else {
                                    VideoActivity.requestWritePermission(VideoActivity.this);
                                }
                            } else {
                                VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                            }
                        } else if (!VideoActivity.this.finalVideoPath.equals("")) {
                            String parentDir = new File(VideoActivity.this.finalVideoPath).getParent() + File.separator;
                            String fileName = new File(VideoActivity.this.finalVideoPath).getName();
                            String targetDir = StorageUtils.appDir.getAbsolutePath() + File.separator;
                            new CopyVideoTask(VideoActivity.this, targetDir, parentDir, fileName).execute();
                        } else if (VideoActivity.this.dialogUtils.isNetworkConnected(VideoActivity.this.context)) {
                            if (VideoActivity.hasWritePermission(VideoActivity.this)) {
                                if (VideoActivity.this.audioPath != null && !"".equals(VideoActivity.this.audioPath)) {
                                    if (!VideoActivity.hasCachedPreview(VideoActivity.this, true)) {
                                        VideoActivity.this.downloadVideo(VideoActivity.this.audioPath, "save");
                                    } else {
                                        // bgVideoPath was just set by hasCachedPreview(true), so
                                        // this copies previewVideo_<title>.mp4 from the temp
                                        // folder.
                                        String parentDir = new File(VideoActivity.this.bgVideoPath).getParent() + File.separator;
                                        String fileName = new File(VideoActivity.this.bgVideoPath).getName();
                                        String targetDir = StorageUtils.appDir.getAbsolutePath() + File.separator;
                                        new VideoCopyTask(VideoActivity.this, targetDir, parentDir, fileName).execute();
                                    }
                                }
                            } else {
                                VideoActivity.requestWritePermission(VideoActivity.this);
                            }
                        } else {
                            VideoActivity.this.dialogUtils.showToast(VideoActivity.this.context, "Please Connect to Internet");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View view) {}
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                VideoActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Sets isDownloading before the task starts, so progress callbacks do not stack the process
     * dialog on top of the download dialog; the task's mode decides what happens after the file is
     * written.
     */
    public void downloadVideo(String url, String mode) {
        this.isDownloading = true;
        new VideoDownloadTask(this.context, mode).execute(new String[]{url});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video);
        try {
            this.app = MyApplication.instance;
            // The selection lives on the application singleton, so it is cleared on entry; picks
            // from an earlier template would otherwise be rendered into this one.
            this.app.savedImagePaths.clear();
            this.app.selectedImages.clear();
            this.app.selectedAudio = null;
            StorageUtils.clearTempAudio();
            this.context = this;
            this.activity = this;
            // The proxy cache server is created lazily and stored on the application, so every
            // instance of this screen reuses the same cache.
            MyApplication application = (MyApplication) this.getApplicationContext();
            HttpProxyCacheServer component = application.proxyCacheServer;
            if (component == null) {
                component = application.createProxyCacheServer();
                application.proxyCacheServer = component;
            }
            this.proxyCacheServer = component;
            this.dialogUtils = new DialogUtils();
            Bundle bundle = this.getIntent().getExtras();
            // The template arrives as the "videodata" extra; without it videoData stays null and
            // the template-driven setup below is skipped.
            if (bundle != null && bundle.get("videodata") != null) {
                this.videoData = (Template) bundle.get("videodata");
            }

            this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            this.setSupportActionBar(this.toolbar);
            this.backButton = (ImageView) this.findViewById(R.id.imgBack);
            this.addPhotoLayout = (RelativeLayout) this.findViewById(R.id.linAddPhoto);
            this.previewLayout = (RelativeLayout) this.findViewById(R.id.linPreviewVid);
            this.startButton = (TextView) this.findViewById(R.id.txtStartMaking);
            this.saveText = (TextView) this.findViewById(R.id.txtSave);
            this.previewText = (TextView) this.findViewById(R.id.txtPreviewVid);
            this.saveLayout = (LinearLayout) this.findViewById(R.id.linSave);
            this.videoPlayer = (JZVideoPlayerStandard) this.findViewById(R.id.jz_video);
            this.itemVideoLayout = (RelativeLayout) this.findViewById(R.id.relItemVid);
            this.addMusicLayout = (RelativeLayout) this.findViewById(R.id.relAddMusic);
            this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerViewGif);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.recyclerView.setLayoutManager(layoutManager);
            // Spaces the horizontal GIF list items by the _8sdp dimension, inserting the
            // decoration at index 0.
            this.recyclerView.addItemDecoration(new ListSpacingDecoration(
                    this.getResources().getDimensionPixelSize(R.dimen._8sdp)), 0);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setNestedScrollingEnabled(false);
            new GifAdapter(this.activity, this.context, this);
            this.adLayout = (RelativeLayout) this.findViewById(R.id.relAdView);
            new AdLoader().showBanner(this.context, this.adLayout);
            this.setupClickListeners();
            if (this.videoData != null) {
                // isAudio is a nullable Boolean; when null the music button keeps its layout
                // visibility.
                if (this.videoData.isAudio != null) {
                    if (this.videoData.isAudio) {
                        this.addMusicLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.addMusicLayout.setVisibility(View.GONE);
                    }
                }

                // A missing or non-positive capacity leaves the default of 1, so the gallery
                // allows a single pick.
                if (this.videoData.capacity != null && this.videoData.capacity.intValue() > 0) {
                    this.capacity = this.videoData.capacity;
                }

                if (this.videoData.command != null && !"".equals(this.videoData.command)) {
                    this.ffmpegCommand = this.videoData.command;
                }

                if (this.videoData.title != null && !"".equals(this.videoData.title)) {
                    this.videoName = this.videoData.title;
                }

                // Playback goes through the proxy URL, so the preview streams into the local cache
                // while it plays.
                if (this.videoData.getPreviewVideoUrl() != null && !"".equals(this.videoData.getPreviewVideoUrl())) {
                    String proxyUrl = this.proxyCacheServer.getProxyUrl(this.videoData.getPreviewVideoUrl());
                    this.videoPlayer.setUp(proxyUrl, 0, new Object[]{""});
                }

                if (this.videoData.getThumbImageUrl() != null && !"".equals(this.videoData.getThumbImageUrl())) {
                    RequestCreator request = Picasso.get().load(this.videoData.getThumbImageUrl());
                    request.transform(new MaskTransformation(this.context, R.drawable.image_rounded_corner));
                    request.placeholder(this.context.getResources().getDrawable(R.drawable.gallery_image_bg));
                    request.noFade();
                    request.into(this.videoPlayer.thumbImageView, null);
                }

                // The same preview URL becomes audioPath, the file downloaded for the audio-only
                // and save cases.
                if (this.videoData.getPreviewVideoUrl() != null && !"".equals(this.videoData.getPreviewVideoUrl())) {
                    this.audioPath = this.videoData.getPreviewVideoUrl();
                }

                // Without network or write permission bgImagePath stays empty. With both and a
                // background image, a task fetches it; with both but no background image, the path
                // is set to bgImg.jpg in the temp folder, creating the folder first.
                if (this.dialogUtils.isNetworkConnected(this.context) && hasWritePermission(this)) {
                    String bgImgUrl = this.videoData.backgroundImage;
                    if (bgImgUrl != null && !"".equals(bgImgUrl)) {
                        String url = "http://203.0.113.10:3002/" + bgImgUrl;
                        new BackgroundImageDownloadTask(this, url).execute();
                    } else {
                        if (!StorageUtils.tempDir.exists()) {
                            StorageUtils.tempDir.mkdirs();
                        }
                        this.bgImagePath = StorageUtils.tempDir + File.separator + "bgImg.jpg";
                    }
                }

                // Output dimensions are stored statically on the application, and only positive
                // values replace what is already there.
                if (this.videoData.videoWidth != null && this.videoData.videoWidth.intValue() > 0) {
                    MyApplication.videoWidth = this.videoData.videoWidth;
                }

                if (this.videoData.videoHeight != null && this.videoData.videoHeight.intValue() > 0) {
                    MyApplication.videoHeight = this.videoData.videoHeight;
                }
            }

            // LayoutReadyListener receives this screen and is called once the video item layout
            // has been measured.
            this.itemVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_video_process, null);
            this.processDialog = new Dialog(this.activity);
            this.processDialog.setContentView(dialogView);
            // The process dialog is sized to _250sdp square and cannot be dismissed by back or
            // outside touch; its circle bar is the one onProcessProgress and updateProgressBars
            // drive.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.processDialog.getWindow().getAttributes());
            params.width = this.getResources().getDimensionPixelSize(R.dimen._250sdp);
            params.height = this.getResources().getDimensionPixelSize(R.dimen._250sdp);
            this.processDialog.getWindow().setAttributes(params);
            this.processDialog.setCancelable(false);
            this.processDialog.setCanceledOnTouchOutside(false);
            this.videoProgressBar = (CircleProgressBar) dialogView.findViewById(R.id.number_progress_bar_video);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the queue drain 250 ms after creation; the runnable reposts itself until
        // onDestroy removes it.
        mainHandler.postDelayed(queueRunner, 250L);
    }

    @Override
    public void onBackPressed() {
        try {
            // While CreateVideoService is running the back press is swallowed, so the user cannot
            // leave mid-render.
            if (!MyApplication.isServiceRunning(this, CreateVideoService.class)) {
                // JZVideoPlayer.backPress() returns true when the player consumed the press, such
                // as leaving full screen, and the screen then stays open.
                if (JZVideoPlayer.backPress()) {
                    return;
                }
                // Leaving drops the current result, the service's pending path and the temp
                // videos, so the next template starts clean.
                this.finalVideoPath = "";
                CreateVideoService.lastVideoPath = "";
                StorageUtils.clearTempVideos();
                // The dispatcher is used rather than calling this method again; with no other
                // callback registered it finishes the activity.
                this.getOnBackPressedDispatcher().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Stops and releases every JZ player so playback does not continue behind another
            // screen.
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The ffmpeg log and statistics callbacks are re-registered on each resume, bound to
            // this instance.
            Config.enableLogCallback(new VideoActivityObserver(this));
            Config.enableStatisticsCallback(new VideoActivityProgressListener(this));
            this.app.progressListener = this;
            // A non-empty lastVideoPath means the service finished while this screen was away; it
            // is taken as the result, shown once and cleared.
            if (!"".equals(CreateVideoService.lastVideoPath)) {
                this.finalVideoPath = CreateVideoService.lastVideoPath;
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(CreateVideoService.lastVideoPath, 2);
                this.previewLayout.setVisibility(View.GONE);
                if (this.processDialog != null && this.processDialog.isShowing()) {
                    this.processDialog.dismiss();
                }

                if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
                    this.downloadDialog.dismiss();
                }

                // The path is cleared right after the player is set up, so a later resume does not
                // load the same video again.
                this.videoPlayer.setUp(CreateVideoService.lastVideoPath, 0, new Object[]{""});
                CreateVideoService.lastVideoPath = "";
                this.videoPlayer.thumbImageView.setImageBitmap(thumb);
                // Clicking the player's start button programmatically begins playback of the new
                // result.
                this.videoPlayer.startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Detaches from the application so progress callbacks stop reaching a screen that is
            // no longer visible.
            this.app.progressListener = null;
            MyApplication.isServiceRunning(this, CreateVideoService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String buildVideoFileName(VideoActivity activity) {
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language,
        // giving names like Video_<year>_<Mon>_<day>_<hour>_<min>_<sec>.mp4.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        return new StringBuilder("Video_").append(sdf.format(new Date())).append(".mp4").toString();
    }

    public static boolean hasWritePermission(VideoActivity activity) {
        // Compares the storage write permission to PERMISSION_GRANTED through the application
        // context.
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestWritePermission(VideoActivity activity) {
        // Code 123 is the only request code onRequestPermissionsResult handles.
        int permsRequestCode = 123;
        String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        ActivityCompat.requestPermissions(activity, perms, permsRequestCode);
    }

    // Looks for an already downloaded, playable video in the temp folder and remembers its path.
    public static boolean hasCachedPreview(VideoActivity activity, boolean forSaveOrAudio) {
        boolean cached = false;

        try {
            // An empty title returns false without touching any field. With a title,
            // generatedFileName is set even when the file is missing; for example title Birthday
            // and true check previewVideo_Birthday.mp4, and false checks bgVid_Birthday.mp4.
            if (!"".equals(activity.videoName)) {
                if (forSaveOrAudio) {
                    activity.generatedFileName = "previewVideo_" + activity.videoName + ".mp4";
                } else {
                    activity.generatedFileName = "bgVid_" + activity.videoName + ".mp4";
                }

                File tmp = new File(StorageUtils.getTempBgVideoDir() + File.separator + activity.generatedFileName);
                // A zero-length file, such as one left by a failed download, is treated as not
                // cached.
                if (tmp.exists() && tmp.length() > 0L) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(activity.context, Uri.fromFile(tmp));
                    String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    retriever.release();
                    // METADATA_KEY_HAS_VIDEO reports "yes" only when a video track is present, so
                    // only a playable file sets bgVideoPath; any exception makes the method return
                    // false.
                    if ("yes".equals(hasVideo)) {
                        activity.bgVideoPath = tmp.getPath();
                        cached = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cached;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the previous selection and preview stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 9) {
                    if (data != null && data.getExtras() != null) {
                        ArrayList selected = new ArrayList();
                        // The picker returns "selectedList" as a raw list of image items; the
                        // earlier empty list is replaced at once.
                        selected = (ArrayList) data.getExtras().get("selectedList");
                        this.app.selectedImages.clear();
                        // A new photo set invalidates any earlier render, so Save will not reuse
                        // it.
                        this.finalVideoPath = "";
                        if (selected != null && selected.size() > 0) {
                            this.addSelectedMedia(selected);
                        }

                        // ImageCreatorService is started even when the returned list is empty,
                        // after the slots have been refilled.
                        this.startService(new Intent(this.getApplicationContext(), ImageCreatorService.class));
                        this.previewLayout.setVisibility(View.VISIBLE);
                        // Consuming every touch on the preview overlay blocks interaction until
                        // onVideoPathReady installs a listener that returns false.
                        this.previewLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                return true;
                            }
                        });
                        // Hiding the player's start button keeps the old video from being played
                        // under the overlay.
                        this.videoPlayer.startButton.setVisibility(View.GONE);
                        if (this.videoProgressBar != null) {
                            this.videoProgressBar.setProgress(0);
                        }
                    }
                } else if (requestCode == 101) {
                    // Music return sets the application's initialized flag and shows the same
                    // blocking overlay with progress reset to 0.
                    this.app.initialized = true;
                    this.previewLayout.setVisibility(View.VISIBLE);
                    this.previewLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            return true;
                        }
                    });
                    this.videoPlayer.startButton.setVisibility(View.GONE);
                    if (this.videoProgressBar != null) {
                        this.videoProgressBar.setProgress(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVideoPathReady(String path) {
        try {
            // The rendered path is kept as finalVideoPath so later Start and Save taps can reuse
            // it, and touches pass through the overlay again.
            this.finalVideoPath = path;
            this.previewLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
            // previewPending means Save started this render, so the file is copied from its own
            // folder into the app folder instead of being shown.
            if (this.previewPending) {
                if (!this.finalVideoPath.equals("")) {
                    String parentDir = new File(this.finalVideoPath).getParent() + File.separator;
                    String fileName = new File(this.finalVideoPath).getName();
                    String targetDir = StorageUtils.appDir.getAbsolutePath() + File.separator;
                    new CopyVideoTask(this, targetDir, parentDir, fileName).execute();
                }
            } else {
                // Otherwise both dialogs are closed, the overlay hidden and the new file loaded
                // and started in the player with its own frame as the thumbnail.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, 2);
                this.previewLayout.setVisibility(View.GONE);
                if (this.processDialog != null && this.processDialog.isShowing()) {
                    this.processDialog.dismiss();
                }

                if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
                    this.downloadDialog.dismiss();
                }

                this.videoPlayer.startButton.setVisibility(View.VISIBLE);
                this.videoPlayer.setUp(path, 0, new Object[]{""});
                this.videoPlayer.thumbImageView.setImageBitmap(thumb);
                this.videoPlayer.startButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static progress state and the service's duration, so the next screen instance
        // starts from zero.
        active = false;
        lastStatistics = null;
        CreateVideoService.videoDuration = 0.0F;
        // Stops the self-reposting queue drain; tasks still queued stay in the static queue.
        mainHandler.removeCallbacks(queueRunner);
    }

    @Override
    public void updateProgressBars(float completion) {
        try {
            // The process dialog is shown on the first progress tick of a render, but not during a
            // download, where the download dialog is already visible.
            if (!this.isDownloading) {
                try {
                    if (!this.processDialog.isShowing()) {
                        this.processDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With both images and audio and active false, progress is halved, so 80.0 shows as
            // 40. The cast applies to Math.abs before integer division, so -75.6 becomes 75 and
            // then 37.
            if (this.app.selectedAudio != null && this.app.selectedImages.size() > 0 && !active) {
                if (this.videoProgressBar != null) {
                    this.videoProgressBar.setProgress((int) Math.abs(completion) / 2);
                }

                if (this.downloadProgressCircle != null) {
                    this.downloadProgressCircle.setProgress((int) Math.abs(completion) / 2);
                }
            } else {
                // In every other case the absolute completion is shown unchanged on both circles,
                // for example 62.9 as 62.
                if (this.videoProgressBar != null) {
                    this.videoProgressBar.setProgress((int) Math.abs(completion));
                }

                if (this.downloadProgressCircle != null) {
                    this.downloadProgressCircle.setProgress((int) Math.abs(completion));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProcessProgress(float progress) {
        // Progress may arrive off the main thread, so the bar is updated through runOnUiThread;
        // the float is truncated, so 99.9 shows as 99.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (VideoActivity.this.videoProgressBar != null) {
                        VideoActivity.this.videoProgressBar.setProgress((int) progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onProcessStatus(int status) {
    }

    @Override
    public void onIndexChanged(int position) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123, sent by requestWritePermission and by the rationale dialog below, is
        // handled; an empty result array, as when the request is interrupted, is ignored.
        if (requestCode == 123) {
            try {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.dialogUtils.showToast(this.context, "Permission Granted, Now you can access storage data and camera.");
                        // The returned directory is not used; the call only runs for its own
                        // effect once access is granted.
                        StorageUtils.getTempBgVideoDir();
                    } else {
                        this.dialogUtils.showCustomDialog(this.context, this.activity, "Ok",
                                "Permission Denied, You cannot access storage data and camera.");
                        // shouldShowRequestPermissionRationale exists only from API 23, hence the
                        // version check. It is true after a plain denial, so the dialog offers to
                        // ask again with the same code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            this.dialogUtils.showAlertDialog(this.activity, "You need to allow access to the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                VideoActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Fills the template's slots with the selected items, repeating them when fewer were picked.
    public final void addSelectedMedia(ArrayList<ImageItem> selected) {
        try {
            // Each capacity branch builds exactly capacity entries, cycling through fewer picks.
            // For capacity 6: 2 picks give 0,1,0,1,0,1; 3 picks give 0,1,2,0,1,2; 4 give
            // 0,1,2,3,0,1; 5 give 0,1,2,3,4,0.
            if (this.capacity == 6) {
                if (selected.size() == 1) {
                    for (int i = 0; i < 6; i++) {
                        this.app.addSelectedImage(selected.get(0));
                    }
                } else if (selected.size() == 2) {
                    for (int i = 0; i < 6; i++) {
                        if (i % 2 == 0) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(1));
                        }
                    }
                } else if (selected.size() == 3) {
                    for (int i = 0; i < 3; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }

                    for (int i = 0; i < 3; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                } else if (selected.size() == 4) {
                    for (int i = 0; i < 6; i++) {
                        if (i == 5) {
                            this.app.addSelectedImage(selected.get(1));
                        } else if (i == 4) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(i));
                        }
                    }
                } else if (selected.size() == 5) {
                    for (int i = 0; i < 6; i++) {
                        if (i == 5) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < 6; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                }
            } else if (this.capacity == 5) {
                // For capacity 5: 2 picks give 0,1,0,1,0; 3 give 0,1,2,0,1; 4 give 0,1,2,3,0.
                if (selected.size() == 1) {
                    for (int i = 0; i < 5; i++) {
                        this.app.addSelectedImage(selected.get(0));
                    }
                } else if (selected.size() == 2) {
                    for (int i = 0; i < 5; i++) {
                        if (i % 2 == 0) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(1));
                        }
                    }
                } else if (selected.size() == 3) {
                    for (int i = 0; i < 5; i++) {
                        if (i == 4) {
                            this.app.addSelectedImage(selected.get(1));
                        } else if (i == 3) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(i));
                        }
                    }
                } else if (selected.size() == 4) {
                    for (int i = 0; i < 5; i++) {
                        if (i == 4) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < 5; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                }
            } else if (this.capacity == 4) {
                // For capacity 4: 2 picks give 0,1,0,1 and 3 give 0,1,2,0.
                if (selected.size() == 1) {
                    for (int i = 0; i < 4; i++) {
                        this.app.addSelectedImage(selected.get(0));
                    }
                } else if (selected.size() == 2) {
                    for (int i = 0; i < 4; i++) {
                        if (i % 2 == 0) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(1));
                        }
                    }
                } else if (selected.size() == 3) {
                    for (int i = 0; i < 4; i++) {
                        if (i == 3) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                }
            } else if (this.capacity == 3) {
                // For capacity 3, two picks give 0,1,0.
                if (selected.size() == 1) {
                    for (int i = 0; i < 3; i++) {
                        this.app.addSelectedImage(selected.get(0));
                    }
                } else if (selected.size() == 2) {
                    for (int i = 0; i < 3; i++) {
                        if (i % 2 == 0) {
                            this.app.addSelectedImage(selected.get(0));
                        } else {
                            this.app.addSelectedImage(selected.get(1));
                        }
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                }
            } else if (this.capacity == 2) {
                if (selected.size() == 1) {
                    for (int i = 0; i < 2; i++) {
                        this.app.addSelectedImage(selected.get(0));
                    }
                } else {
                    for (int i = 0; i < 2; i++) {
                        this.app.addSelectedImage(selected.get(i));
                    }
                }
            } else if (this.capacity == 1) {
                this.app.addSelectedImage(selected.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setActive(boolean isActive) {
        // Clears the cached statistics and resets ffmpeg's statistics, so progress from an earlier
        // run does not carry over.
        active = isActive;
        lastStatistics = null;
        Config.resetStatistics();
    }

    static {
        taskQueue = new ConcurrentLinkedQueue<>();
        mainHandler = new Handler();
        // Runs the queued tasks on the main thread every 250 ms.
        queueRunner = new Runnable() {
            @Override
            public void run() {
                Callable<Object> task;
                // The loop drains until poll returns null, so tasks added while a pass runs still
                // execute in that pass, and each task's exception is logged so the rest still run.
                do {
                    task = VideoActivity.taskQueue.poll();
                    if (task != null) {
                        try {
                            task.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (task != null);

                // Reposting at the end keeps a 250 ms gap after each pass rather than a fixed
                // rate.
                VideoActivity.mainHandler.postDelayed(this, 250L);
            }
        };
    }

    /**
     * Raw AsyncTask for downloading a video with a wake lock and a progress dialog. onPreExecute
     * builds the dialog, doInBackground streams the file, onProgressUpdate reports percent, and
     * onPostExecute, or onCancelled after a cancel, finishes. The mode string ("save", "audio",
     * "photo" or "both") picks the temp file name and the follow-up step.
     */
    public class VideoDownloadTask extends AsyncTask {
        public PowerManager.WakeLock wakeLock;
        public String mode = "";
        public Context context;

        // Downloads params[0] into the temp video folder; returns an error message, or null on success or cancel.
        @Override
        public Object doInBackground(Object[] params) {
            // execute was given one String[], which arrives as the params array itself, so the
            // cast succeeds and urls[0] is the address.
            String[] urls = (String[]) params;
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.connect();
                // Any status other than 200 ends the task with a message such as "Server returned
                // HTTP 404 Not Found", which onPostExecute shows in a toast.
                if (connection.getResponseCode() != 200) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // getContentLength returns -1 when the length is unknown, and then no progress is
                // published.
                int contentLength = connection.getContentLength();
                input = connection.getInputStream();
                File file;
                // "save" and "audio" write previewVideo_<title>.mp4 and all other modes write
                // bgVid_<title>.mp4, the names hasCachedPreview checks. The names without a title
                // are never reported as cached, because that check needs a non-empty title.
                if ((this.mode == null || !this.mode.equals("save")) && (this.mode == null || !this.mode.equals("audio"))) {
                    if (!"".equals(VideoActivity.this.videoName)) {
                        VideoActivity.this.generatedFileName = "bgVid_" + VideoActivity.this.videoName + ".mp4";
                    } else {
                        VideoActivity.this.generatedFileName = "bgVid.mp4";
                    }
                    file = new File(StorageUtils.getTempBgVideoDir() + File.separator + VideoActivity.this.generatedFileName);
                } else {
                    if (!"".equals(VideoActivity.this.videoName)) {
                        VideoActivity.this.generatedFileName = "previewVideo_" + VideoActivity.this.videoName + ".mp4";
                    } else {
                        VideoActivity.this.generatedFileName = "previewVideo.mp4";
                    }
                    file = new File(StorageUtils.getTempBgVideoDir() + File.separator + VideoActivity.this.generatedFileName);
                }
                output = new FileOutputStream(file);

                byte[] buffer = new byte[4096];
                long total = 0L;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    // After cancel the loop stops and the method returns null, but AsyncTask then
                    // calls onCancelled instead of onPostExecute, so no follow-up runs.
                    if (this.isCancelled()) {
                        input.close();
                        break;
                    }

                    total += count;
                    if (contentLength > 0) {
                        // The long arithmetic gives a whole percent, for example 2,048,000 of
                        // 4,096,000 bytes publishes 50.
                        this.publishProgress(new Integer[]{(int) (100L * total / contentLength)});
                    }

                    output.write(buffer, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a missing folder or a dropped connection, is returned as
                // text and shown in a toast, after the finally block closes the streams.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Null marks success for onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            String error = (String) result;
            try {
                // For every mode but "save" the dialog switches from the indeterminate bar to the
                // circle and hides Cancel, because it stays open to show the coming render's
                // progress.
                if (!this.mode.equals("save")) {
                    VideoActivity.this.downloadProgressBar.setVisibility(View.GONE);
                    VideoActivity.this.downloadProgressCircle.setVisibility(View.VISIBLE);
                    VideoActivity.this.cancelButton.setVisibility(View.GONE);
                }

                // The wake lock taken in onPreExecute is released before either outcome is
                // handled.
                this.wakeLock.release();

                if (error != null) {
                    // On failure the dialog is closed and the error shown; no service is started.
                    VideoActivity.this.downloadDialog.dismiss();
                    Toast.makeText(this.context, "Download error : " + error, Toast.LENGTH_LONG).show();
                } else {
                    // The path is rebuilt from generatedFileName, the same field doInBackground
                    // set, so it points at the file just written.
                    VideoActivity.this.bgVideoPath = StorageUtils.getTempBgVideoDir() + File.separator + VideoActivity.this.generatedFileName;
                    // Each mode starts the same step as the matching cached branch in the click
                    // handlers. "save" copies into the app folder; "audio" starts the service with
                    // from=previewVideo; "photo" starts it with no "from"; "both" starts it with
                    // from=backgroundVideo.
                    if (this.mode != null && this.mode.equals("save")) {
                        String parentDir = new File(VideoActivity.this.bgVideoPath).getParent() + File.separator;
                        String fileName = new File(VideoActivity.this.bgVideoPath).getName();
                        String targetDir = StorageUtils.appDir.getAbsolutePath() + File.separator;
                        new VideoCopyTask(VideoActivity.this, targetDir, parentDir, fileName).execute();
                    } else if (this.mode != null && this.mode.equals("audio")) {
                        VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                        VideoActivity.this.startService(new Intent(VideoActivity.this.context, CreateVideoService.class)
                                .putExtra("from", "previewVideo").putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                .putExtra("cmd", VideoActivity.this.ffmpegCommand).putExtra("bg_img", VideoActivity.this.bgImagePath));
                    } else if (this.mode != null && this.mode.equals("photo")) {
                        VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                        VideoActivity.this.startService(new Intent(VideoActivity.this.context, CreateVideoService.class)
                                .putExtra("bg_vid", VideoActivity.this.bgVideoPath).putExtra("cmd", VideoActivity.this.ffmpegCommand)
                                .putExtra("bg_img", VideoActivity.this.bgImagePath));
                    } else if (this.mode != null && this.mode.equals("both")) {
                        VideoActivity.this.previewText.setText("Click On Start Making \n For Preview Video");
                        VideoActivity.this.startService(new Intent(VideoActivity.this.context, CreateVideoService.class)
                                .putExtra("from", "backgroundVideo").putExtra("bg_vid", VideoActivity.this.bgVideoPath)
                                .putExtra("cmd", VideoActivity.this.ffmpegCommand).putExtra("bg_img", VideoActivity.this.bgImagePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled() {
            // Releases the lock only if it is still held, since it may never have been acquired or
            // may already be gone.
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                // A partial wake lock keeps the CPU running while the screen is off, tagged with
                // the task's class name.
                this.wakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
                this.wakeLock.acquire();
                View dialogView = LayoutInflater.from(VideoActivity.this.context).inflate(R.layout.progress_dialog, null);
                VideoActivity.this.downloadDialog = new Dialog(VideoActivity.this.activity);
                VideoActivity.this.downloadDialog.setContentView(dialogView);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(VideoActivity.this.downloadDialog.getWindow().getAttributes());
                params.width = VideoActivity.this.getResources().getDimensionPixelSize(R.dimen._250sdp);
                params.height = VideoActivity.this.getResources().getDimensionPixelSize(R.dimen._250sdp);
                VideoActivity.this.downloadDialog.getWindow().setAttributes(params);
                VideoActivity.this.cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
                VideoActivity.this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View it) {
                        try {
                            File file;
                            // Cancel recomputes the file name by the same mode rule as
                            // doInBackground, deletes the partial file, then cancels with
                            // interruption and closes the dialog.
                            if (VideoDownloadTask.this.mode != null && VideoDownloadTask.this.mode.equals("save")
                                    || VideoDownloadTask.this.mode != null && VideoDownloadTask.this.mode.equals("audio")) {
                                if (!"".equals(VideoActivity.this.videoName)) {
                                    VideoActivity.this.generatedFileName = "previewVideo_" + VideoActivity.this.videoName + ".mp4";
                                } else {
                                    VideoActivity.this.generatedFileName = "previewVideo.mp4";
                                }
                                file = new File(StorageUtils.getTempBgVideoDir() + File.separator + VideoActivity.this.generatedFileName);
                            } else {
                                if (!"".equals(VideoActivity.this.videoName)) {
                                    VideoActivity.this.generatedFileName = "bgVid_" + VideoActivity.this.videoName + ".mp4";
                                } else {
                                    VideoActivity.this.generatedFileName = "bgVid.mp4";
                                }
                                file = new File(StorageUtils.getTempBgVideoDir() + File.separator + VideoActivity.this.generatedFileName);
                            }

                            file.delete();
                            VideoDownloadTask.this.cancel(true);
                            VideoActivity.this.downloadDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                VideoActivity.this.downloadDialog.setCancelable(false);
                VideoActivity.this.downloadDialog.setCanceledOnTouchOutside(false);
                VideoActivity.this.downloadProgressCircle = (CircleProgressBar) dialogView.findViewById(R.id.number_progress_bar);
                VideoActivity.this.downloadProgressBar = (ProgressBar) dialogView.findViewById(R.id.progressBarDownload);
                // "save" shows the circle with percent progress from the start. Other modes show
                // an indeterminate bar during the download, because onProgressUpdate only updates
                // the circle for "save".
                if (this.mode.equals("save")) {
                    VideoActivity.this.downloadProgressBar.setVisibility(View.GONE);
                    VideoActivity.this.downloadProgressCircle.setVisibility(View.VISIBLE);
                } else {
                    VideoActivity.this.downloadProgressBar.setVisibility(View.VISIBLE);
                    VideoActivity.this.downloadProgressCircle.setVisibility(View.GONE);
                }

                VideoActivity.this.downloadProgressCircle.setProgress(0);
                // Max 100 matches the whole percent values published by doInBackground.
                VideoActivity.this.downloadProgressCircle.setMax(100);
                VideoActivity.this.downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgressUpdate(Object[] values) {
            Integer[] progress = (Integer[]) values;
            super.onProgressUpdate(progress);
            if (this.mode.equals("save")) {
                VideoActivity.this.downloadProgressCircle.setProgress(progress[0]);
            }

        }

        /**
         * Takes the context used for the wake lock and the error toast, plus the mode string that
         * the file name and follow-up step depend on.
         */
        public VideoDownloadTask(Context currentContext, String mode) {
            this.context = currentContext;
            this.mode = mode;
        }
    }
}
