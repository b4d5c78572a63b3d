/*
 * Brings up the app's video-making flow in tests. start() resets static state and storage folders,
 * then registers MediaRows under the media authority so that inserted rows collect in mediaRows.
 * open() fetches a template through the app's ApiClient and builds VideoActivity with it, and
 * runService and started pick up the services and activities it asks for. idle advances the main
 * looper's clock, while await only waits in real time. knowMedia, music, picked and surface supply
 * what a device would: file metadata from ffprobe, a tone from ffmpeg, a red JPEG and a texture
 * surface. Call start() first in each test.
 */
package com.pelvetro.telvevia;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.pelvetro.telvevia.activity.VideoActivity;
import com.pelvetro.telvevia.services.CreateVideoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Template;
import app.model2.AudioItem;
import app.model2.ImageItem;
import app.network.ApiClient;
import app.storage.StorageUtils;
import cn.jzvd.JZMediaManager;

import org.robolectric.shadows.ShadowEnvironment;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO;
import static org.robolectric.Shadows.shadowOf;

/** The host's part in the video-making tests: clock, services, media metadata, video surface, MediaStore. */
final class MakingHost {
    /**
     * A background video in the folder named by the server.data system property.
     */
    static final Path BG_VIDEO = Paths.get(System.getProperty("server.data"), "bgvideo/bg1.mp4");
    /**
     * Rows that MediaRows receives. The list is static so tests can read it without a provider
     * reference, and start() clears it.
     */
    static final List<ContentValues> mediaRows = new ArrayList<>();

    /** A fresh process: nothing left by an earlier test, an empty app folder. */
    static void start() throws Exception {
        AppHost.start(true);
        // Static fields survive from one test to the next in the same JVM, so they are reset by
        // hand.
        CreateVideoService.lastVideoPath = "";
        VideoActivity.taskQueue.clear();
        mediaRows.clear();
        if (StorageUtils.appDir.exists()) {
            // Reverse order deletes children before their folders, because File.delete fails on a
            // folder that is not empty.
            Files.walk(StorageUtils.appDir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        StorageUtils.getTempVideoDir();
        StorageUtils.tempDir.mkdirs();
        // MediaStore URIs use the media authority, so the app's inserts land in mediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
    }

    /** The app folder and FileProvider's roots are static, so they outlive a test's storage folder: read the roots where the app folder is. */
    static void providerRootsAtAppFolder() throws ReflectiveOperationException {
        // Points external storage at the root above the app folder, so roots rebuilt from it match
        // where the files are.
        ShadowEnvironment.setExternalStorageDirectory(StorageUtils.externalRoot.toPath());
        // sCache is FileProvider's private static map of path strategies per authority; clearing
        // it makes the next call build them again from the new storage directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper with its clock going on (the render queue polls every 250 ms). */
    static boolean idle(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Each round advances the looper 100 ms and then sleeps 10 ms of real time, so delayed
        // main tasks and background threads both progress. The timeout counts real time, not
        // looper time.
        for (long end = System.currentTimeMillis() + timeoutMs; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike idle, the looper is not run, so only other threads can make the condition true;
        // after 10 s it returns without telling the caller.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    static void later() {
        // Runs every main-thread task that falls due within the next second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static VideoActivity open(String title) throws Exception {
        // Takes the first search hit for the title from whatever server the app reaches; an empty
        // result throws on get(0).
        Template t = new ApiClient(RuntimeEnvironment.getApplication()).apiService.searchVideos(title, "").execute().body().templates.get(0);
        return Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("videodata", t)).setup().get();
    }

    /** Runs the service the app started last, as the system would; the media framework knows its video. */
    static <T extends Service> T runService(Activity from, Class<T> type) throws Exception {
        // Waits up to 10 s for a started service to be recorded.
        idle(() -> shadowOf(from.getApplication()).peekNextStartedService() != null, 10000);
        Intent intent = shadowOf(from.getApplication()).getNextStartedService();
        // If the request names a background video, its metadata is registered first so the service
        // can read its length.
        if (intent.getStringExtra("bg_vid") != null) {
            knowMedia(intent.getStringExtra("bg_vid"));
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The next activity of that type that the given one started. */
    static Intent started(Activity from, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        idle(() -> {
            // Drains started activities in order and drops those of other classes until one
            // matches; a dropped intent is not seen by later calls.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** The device's media framework knows a video file: its length (here: from ffprobe) and that it holds video. */
    static void knowMedia(String video) throws Exception {
        // ffprobe prints the length in seconds; for example 4.5 is stored below as 4500 ms.
        String seconds = run("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video);
        // Registered under both the path and the file Uri, so the values are found whichever way
        // the app opens the file.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(video),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(video)))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "" + Math.round(Double.parseDouble(seconds) * 1000));
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_HAS_VIDEO, "yes");
        }
    }

    /** The video surface the device gives the player's texture view. */
    static void surface() {
        // Calls the texture view's listener directly, as the framework would once its surface is
        // ready, with a 96x160 size.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 96, 160);
    }

    static String run(String... command) throws Exception {
        // Error output is merged into the same stream, so reading it all before waitFor cannot
        // stall on a full error pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    static boolean hasVideoAndAudio(String video) throws Exception {
        // True when ffprobe lists a video stream before an audio stream; (?s) lets .* match across
        // lines.
        return run("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type", video).matches("(?s).*video.*audio.*");
    }

    static File[] saved() {
        // Counts only .mp4 files directly inside the app folder.
        return StorageUtils.appDir.listFiles((dir, name) -> name.endsWith(".mp4"));
    }

    static ImageItem picked(File file) throws Exception {
        // A 40x40 solid red JPEG at quality 90, written into the given file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.picturePath = file.getPath();
        return item;
    }

    /** What AddAudioActivity leaves: the clip written as temp.mp3 and chosen in the app. */
    static AudioItem music(String seconds) throws Exception {
        AudioItem music = new AudioItem();
        StorageUtils.tempAudioDir.mkdirs();
        music.filePath = new File(StorageUtils.tempAudioDir, "temp.mp3").getPath();
        // ffmpeg's lavfi sine source makes a tone of the given length; -y overwrites a file left
        // from an earlier run.
        run("/usr/bin/ffmpeg", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, music.filePath);
        // The length in milliseconds; for example "3" gives 3000.
        music.duration = Math.round(Double.parseDouble(seconds) * 1000);
        // Also set as the app's selected audio, so the screen under test finds it chosen.
        return MyApplication.instance.selectedAudio = music;
    }

    /** The device's MediaStore, as far as the app writes to it. */
    public static class MediaRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the request URI as it came in; the other operations change nothing.
            mediaRows.add(values);
            return uri;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
