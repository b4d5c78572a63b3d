/*
 * Holds app-wide state as public fields on one Application object, which other code reaches
 * through the static instance set in onCreate. onCreate also installs ExoMediaPlayer as the media
 * backend of JZVideoPlayer before any activity runs. Two helpers check whether a service is
 * running and build a video proxy cache server.
 */
package com.pelvetro.telvevia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.ProgressListener;
import app.model2.AudioItem;
import app.model2.ImageItem;
import app.player.ExoMediaPlayer;
import cn.jzvd.JZVideoPlayer;

/**
 * Process-wide state: the picked images and audio of the template being made, the current
 * progress listener, the video cache and the interstitial counter.
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static MyApplication instance;
    public static int videoOpenCount = 0;
    public static int interstitialInterval = 2;
    public static int videoWidth = 720;
    public static int videoHeight = 1280;

    public AudioItem selectedAudio;
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public ArrayList<String> savedImagePaths = new ArrayList<>();
    public ProgressListener progressListener;
    public String currentVideo;
    public boolean initialized = false;
    public HashMap<String, String> videoCache = new HashMap<>();
    public HashMap<String, String> imageCache = new HashMap<>();
    public HttpProxyCacheServer proxyCacheServer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JZVideoPlayer.setMediaInterface(new ExoMediaPlayer());
    }

    /**
     * Walks every running service that ActivityManager reports, with Integer.MAX_VALUE lifting the
     * count limit. It matches on the fully qualified class name, so a same-named class in another
     * package does not count.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void addSelectedImage(ImageItem item) {
        selectedImages.add(item);
    }

    /**
     * Each call builds a new server and does not assign proxyCacheServer.
     */
    public HttpProxyCacheServer createProxyCacheServer() {
        return new HttpProxyCacheServer(this);
    }
}
