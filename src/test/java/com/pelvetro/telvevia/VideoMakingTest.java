/*
 * Tests the video-making flow with the statically imported MakingHost helpers. Setup runs
 * MakingHost.start before each test, and every player is released after it. Tests go from the
 * template screen through the gallery and music results and the image and render services to the
 * saved-videos list and the player. Started services are run explicitly with runService. Render
 * details are read back from the log lines that the mobile-ffmpeg library writes under the
 * "VideoActivity" tag. Static state set by one test, such as CreateVideoService.videoDuration or
 * the default locale, is shared by all of them.
 */
package com.pelvetro.telvevia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.arthenica.mobileffmpeg.Statistics;
import com.pelvetro.telvevia.activity.AddAudioActivity;
import com.pelvetro.telvevia.activity.GalleryActivity;
import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.activity.MyVideosActivity;
import com.pelvetro.telvevia.activity.VideoActivity;
import com.pelvetro.telvevia.activity.VideoPlayerActivity;
import com.pelvetro.telvevia.services.CreateVideoService;
import com.pelvetro.telvevia.services.ImageCreatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.model2.AudioItem;
import app.model2.ImageItem;
import app.player.ExoMediaPlayer;
import app.storage.StorageUtils;
import app.ui.callbacks.VideoActivityProgressListener;
import app.ui.callbacks.VideoProgressTask;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import static com.pelvetro.telvevia.MakingHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The template screen, the render service, the saved videos and their player. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakingTest {
    @Before
    public void setUp() throws Exception {
        MakingHost.start();
    }

    @After
    public void tearDown() {
        // Releasing all players stops playback left over from one test before the next one starts.
        JZVideoPlayer.releaseAllVideos();
    }

    @Test
    public void photoTemplateIsMadePlayedAndSavedToMyVideos() throws Exception {
        VideoActivity a = open("Sunrise");
        // Before anything is made, the player shows the template's preview, and this photo
        // template hides the music option.
        assertEquals(a.videoData.getPreviewVideoUrl(), a.videoPlayer.getCurrentUrl());
        assertEquals(View.GONE, a.addMusicLayout.getVisibility());
        // The thumbnail loads in the background, so the test waits for up to 5 seconds.
        assertTrue(idle(() -> a.videoPlayer.thumbImageView.getDrawable() instanceof BitmapDrawable, 5000));

        a.addPhotoLayout.performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // This template has one photo slot, so the gallery is opened with capacity 1.
        assertEquals(1, gallery.getIntExtra("capacity", 0));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("selectedList",
                new ArrayList<>(Arrays.asList(picked(new File(a.getCacheDir(), "pick.jpg"))))));
        // Robolectric does not run started services by itself; runService runs the one the
        // activity started, and the test waits until one image path is saved.
        runService(a, ImageCreatorService.class);
        assertTrue(idle(() -> a.app.savedImagePaths.size() == 1, 10000));

        a.startButton.performClick();
        // The download dialog shows while the background video is fetched for the render.
        assertTrue(a.downloadDialog.isShowing());
        runService(a, CreateVideoService.class);
        // The downloaded background must be byte-for-byte the served video.
        assertArrayEquals(Files.readAllBytes(BG_VIDEO), Files.readAllBytes(Paths.get(a.bgVideoPath)));
        // The preview layout hides when the render ends; after surface(), the player reaches
        // PLAYING on the final video.
        assertTrue(idle(() -> a.previewLayout.getVisibility() == View.GONE, 20000));
        surface();
        assertTrue(idle(() -> a.videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 10000));
        assertEquals(a.finalVideoPath, a.videoPlayer.getCurrentUrl());
        byte[] made = Files.readAllBytes(Paths.get(a.finalVideoPath));

        a.saveLayout.performClick();
        // Save opens MyVideos marked as coming from VideoActivity, and the newest saved file holds
        // exactly the rendered bytes.
        assertEquals("VideoActivity", started(a, MyVideosActivity.class).getStringExtra("from"));
        assertArrayEquals(made, Files.readAllBytes(saved()[0].toPath()));
    }

    @Test
    public void audioTemplateLaysEachChosenMusicOverThePreviewAndSavesIt() throws Exception {
        VideoActivity a = open("Lovely");
        assertEquals(View.VISIBLE, a.addMusicLayout.getVisibility());
        a.addMusicLayout.performClick();
        Intent addAudio = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAudioActivity.class.getName(), addAudio.getComponent().getClassName());
        // Two music lengths, 2 seconds and half a second, each go through choosing, the preview
        // coming back, and a new render.
        for (String seconds : new String[]{"2", "0.5"}) {
            music(seconds);
            // Delivering the music result with no data brings the preview layout back before the
            // next start.
            shadowOf(a).receiveResult(addAudio, Activity.RESULT_OK, null);
            assertEquals(View.VISIBLE, a.previewLayout.getVisibility());
            a.startButton.performClick();
            CreateVideoService service = runService(a, CreateVideoService.class);
            assertTrue(idle(() -> a.previewLayout.getVisibility() == View.GONE, 20000));
            // Audio templates render over the cached preview video, named previewVideo_ plus the
            // template title, rather than over a downloaded background.
            assertEquals("previewVideo", service.requestSource);
            assertTrue(service.backgroundVideoPath.endsWith("previewVideo_Lovely Morning.mp4"));
            assertTrue(hasVideoAndAudio(a.finalVideoPath));
        }
        byte[] made = Files.readAllBytes(Paths.get(a.finalVideoPath));
        a.saveLayout.performClick();
        started(a, MyVideosActivity.class);
        assertArrayEquals(made, Files.readAllBytes(saved()[0].toPath()));
    }

    @Test
    public void startMakingAsksForStorageWarnsOfflineCancelDropsThePartAndAFailedDownloadLetsGo() throws Exception {
        VideoActivity a = open("Sunrise");
        a.app.selectedImages.add(new ImageItem());
        // With write permission denied, the start button asks for it with request code 123 instead
        // of starting.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.startButton.performClick();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);

        AppHost.grantPermissions();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the start button shows the offline toast and does not start.
        shadowOf(cm).setActiveNetworkInfo(null);
        later();
        a.startButton.performClick();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        later();
        a.startButton.performClick();
        assertTrue(a.downloadDialog.isShowing());
        // The partial download is named bgVid_ plus the template title. Cancelling after some
        // bytes arrive closes the dialog, deletes that file and starts no service.
        File part = new File(StorageUtils.tempBgVideoDir, "bgVid_Sunrise Status.mp4");
        await(() -> part.length() > 0);
        a.cancelButton.performClick();
        later();
        assertFalse(a.downloadDialog.isShowing());
        assertFalse(part.exists());
        assertNull(shadowOf(a.getApplication()).getNextStartedService());

        // A background path the server lacks ends the download with an HTTP 404 toast and closes
        // the dialog.
        a.videoData.backgroundVideo = "bgvideo/gone.mp4";
        later();
        a.startButton.performClick();
        assertTrue(idle(() -> !a.downloadDialog.isShowing(), 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error : Server returned HTTP 404"));
    }

    @Test
    public void startMakingAfterASaveShowsThePreviewAndSavesNothing() throws Exception {
        VideoActivity a = open("Sunrise");
        a.app.selectedImages.add(picked(new File(StorageUtils.tempDir, "img_0.jpg")));
        // Saving with a photo selected runs a render and stores one video; the later start only
        // previews the new render, and the count stays at one.
        a.saveLayout.performClick();
        runService(a, CreateVideoService.class);
        started(a, MyVideosActivity.class);
        assertEquals(1, saved().length);

        a.addPhotoLayout.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("selectedList", new ArrayList<>(Arrays.asList(picked(new File(a.getCacheDir(), "pick.jpg"))))));
        runService(a, ImageCreatorService.class);
        assertTrue(idle(() -> a.app.savedImagePaths.size() == 1, 10000));
        later();
        a.startButton.performClick();
        runService(a, CreateVideoService.class);
        assertTrue(idle(() -> a.previewLayout.getVisibility() == View.GONE, 20000));
        assertEquals(a.finalVideoPath, a.videoPlayer.getCurrentUrl());
        later();
        assertEquals(1, saved().length);
    }

    /**
     * Returns the first capture group of each log message under the "VideoActivity" tag that
     * matches. For example, "Output #0, mp4, to '/a/v.mp4':" gives "/a/v.mp4".
     */
    static List<String> ffmpegSaid(String regex) {
        return ShadowLog.getLogsForTag("VideoActivity").stream().map(item -> Pattern.compile(regex).matcher(item.msg))
                .filter(Matcher::find).map(m -> m.group(1)).collect(Collectors.toList());
    }

    @Test
    public void serviceDecodesFillsAndRendersTheCommandThenReportsAndCleansUp() throws Exception {
        VideoActivity a = open("City Lights");
        // The template's background image is stored in the temp video folder before the render is
        // started by hand.
        assertTrue(idle(() -> a.bgImagePath.startsWith(StorageUtils.tempVideoDir.getPath()), 10000));
        File img0 = new File(picked(new File(StorageUtils.tempDir, "img_0.jpg")).picturePath);
        File img1 = new File(picked(new File(StorageUtils.tempDir, "img_1.jpg")).picturePath);
        File bg = new File(StorageUtils.getTempBgVideoDir(), "bgVid_City Lights.mp4");
        // Putting the video under the cached background name means the service finds it without a
        // download.
        Files.copy(BG_VIDEO, bg.toPath());
        // The command holds placeholder words that the service replaces with the paths checked
        // below, in the same order. The "imagepathpercentage" placeholder becomes the
        // tempDir/img_%d.jpg sequence pattern.
        String inner = "\"-i\",\"bgvideopath\",\"-i\",\"bgimg\",\"-i\",\"imagepath0\",\"-i\",\"imagepath1\","
                + "\"-i\",\"imagepathpercentage\",\"-map\",\"0:v\",\"-t\",\"1\",\"outputvidpath\"";
        a.startService(new Intent(a, CreateVideoService.class).putExtra("bg_vid", bg.getPath()).putExtra("bg_img", a.bgImagePath)
                .putExtra("cmd", URLEncoder.encode(Base64.getEncoder().encodeToString(inner.getBytes()), "UTF-8")));
        CreateVideoService service = runService(a, CreateVideoService.class);
        assertTrue(idle(() -> !a.finalVideoPath.isEmpty(), 20000));

        assertEquals(Arrays.asList(bg.getPath(), a.bgImagePath, img0.getPath(), img1.getPath(),
                StorageUtils.tempDir + "/img_%d.jpg"), ffmpegSaid("Input #\\d+, .*, from '(.*)':"));
        assertEquals(Arrays.asList(a.finalVideoPath), ffmpegSaid("Output #0, mp4, to '(.*)':"));
        assertTrue(ShadowDialog.getShownDialogs().contains(a.processDialog));
        ContentValues row = mediaRows.get(0);
        assertEquals(a.finalVideoPath, row.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE));
        // The "-t 1" in the command gives a one-second video, stored in the media row as a
        // duration of 1000 ms.
        assertEquals(1000f, row.getAsFloat(MediaStore.Video.Media.DURATION), 0f);
        // When the render is done, the service posts a "Video Created" notification under id 1001.
        Notification done = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals("Video Created", done.extras.getString(Notification.EXTRA_TEXT));
        // Afterwards the input photos are deleted and the service stops itself.
        assertTrue(idle(() -> !img0.exists() && !img1.exists(), 5000));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void photosWithMusicLayTheRepeatedMusicUnderTheBackgroundThenRenderAndSave() throws Exception {
        VideoActivity a = open("Lovely");
        a.app.selectedImages.add(picked(new File(StorageUtils.tempDir, "img_0.jpg")));
        AudioItem music = music("0.3");
        a.startButton.performClick();
        runService(a, CreateVideoService.class);
        // The background with the music laid under it is written to this fixed name before the
        // main render.
        File laid = new File(StorageUtils.tempVideoDir, "bgVidAudioReplace.mp4");
        await(laid::exists);
        // the list is read before the render's end clears the temp folder
        List<String> entries = Files.readAllLines(new File(StorageUtils.tempDir, "audio.txt").toPath());
        // With 0.3-second music and a one-second video, 4 entries (1200 ms) cover the background.
        // The bounds accept 4 or 5 entries, since 1000 / 300 + 2 = 5 in integer division.
        assertTrue(entries.size() * 300 >= 1000 && entries.size() <= 1000 / 300 + 2);
        // Every line of the concat list names the same music file.
        assertEquals(entries.size(), entries.stream().filter(("file '" + music.filePath + "'")::equals).count());

        assertTrue(idle(() -> !a.finalVideoPath.isEmpty(), 20000));
        // The second "Input #0" line belongs to the second ffmpeg run, whose first input must be
        // the laid background.
        assertEquals(laid.getPath(), ffmpegSaid("Input #0, .*, from '(.*)':").get(1));
        a.saveLayout.performClick();
        CreateVideoService service = runService(a, CreateVideoService.class);
        started(a, MyVideosActivity.class);
        // A save after a finished render reports its source as "finalVideoPathCurrent".
        assertEquals("finalVideoPathCurrent", service.requestSource);
        assertTrue(hasVideoAndAudio(saved()[0].getPath()));
    }

    @Test
    public void progressIsTheRenderedShareRoundedHalfUpAndTheSecondHalfWhileActive() throws Exception {
        List<Float> shown = new ArrayList<>();
        // Overriding the progress callback records each value instead of drawing bars.
        VideoActivity screen = new VideoActivity() {
            @Override
            public void updateProgressBars(float completion) {
                shown.add(completion);
            }
        };
        screen.app = MyApplication.instance;
        screen.app.progressListener = screen;
        VideoActivityProgressListener owner = new VideoActivityProgressListener(screen);
        // With videoDuration 10, a time of 2500 ms is 2500 / 10000 = 25 percent. 1049 gives 10.49,
        // rounded to 10; 1050 gives 10.5, rounded half up to 11; and 0 shows nothing.
        CreateVideoService.videoDuration = 10;
        VideoActivity.setActive(false);
        for (int time : new int[]{2500, 1049, 1050, 0}) {
            new VideoProgressTask(owner, new Statistics(time)).call();
        }
        // While the screen is active, the share fills the second half: 50 + 25 / 2 = 62.5.
        VideoActivity.setActive(true);
        new VideoProgressTask(owner, new Statistics(2500)).call();
        assertEquals(Arrays.asList(25f, 10f, 11f, 62.5f), shown);
    }

    @Test
    public void filesAreNamedByTimeInEnglishAndDownloadsByTemplateTitle() throws Exception {
        VideoActivity a = open("Sunrise");
        Locale before = Locale.getDefault();
        // Arabic digits or month names would break the pattern, because \d matches only ASCII
        // digits here. The default locale is restored in finally, so later tests keep theirs.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            String name = "Video_\\d{4}_[A-Z][a-z]{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4";
            assertTrue(new CreateVideoService().createOutputFileName().matches(name));
            assertTrue(VideoActivity.buildVideoFileName(a).matches(name));
        } finally {
            Locale.setDefault(before);
        }
        File cached = new File(StorageUtils.getTempBgVideoDir(), "bgVid_Sunrise Status.mp4");
        // A missing file and a file holding plain text both count as not cached; only a real video
        // known to the media helpers does.
        assertFalse(VideoActivity.hasCachedPreview(a, false));
        Files.write(cached.toPath(), "part".getBytes());
        assertFalse(VideoActivity.hasCachedPreview(a, false));
        cached.delete();
        Files.copy(BG_VIDEO, cached.toPath());
        knowMedia(cached.getPath());
        assertTrue(VideoActivity.hasCachedPreview(a, false));
        assertEquals(cached.getPath(), a.bgVideoPath);
        // When asked for the preview form, the check fails but still sets the generated name to
        // previewVideo_ plus the template title.
        assertFalse(VideoActivity.hasCachedPreview(a, true));
        assertEquals("previewVideo_Sunrise Status.mp4", a.generatedFileName);
    }

    @Test
    public void myVideosListsTheSavedOnesOpensOneAndDropsTheDeleted() throws Exception {
        // Only the two top-level Video_ files should be listed; the text file and the one in a
        // subfolder are left out.
        for (String name : new String[]{"Video_a.mp4", "Video_b.mp4", "notes.txt", "old/Video_c.mp4"}) {
            new File(StorageUtils.appDir, name).getParentFile().mkdirs();
            new File(StorageUtils.appDir, name).createNewFile();
        }
        // what a finished render leaves behind
        File rendered = new File(StorageUtils.tempVideoDir, "Video_x.mp4");
        rendered.createNewFile();
        MyApplication app = MyApplication.instance;
        app.selectedImages.add(new ImageItem());
        app.selectedAudio = new AudioItem();
        // Opening MyVideos from VideoActivity must clear the last render path and the selected
        // image and audio, and delete the rendered file.
        CreateVideoService.lastVideoPath = rendered.getPath();

        MyVideosActivity m = Robolectric.buildActivity(MyVideosActivity.class,
                new Intent().putExtra("from", "VideoActivity")).setup().get();
        assertTrue(idle(() -> m.videoRecycler.getChildCount() == 2, 10000));
        assertEquals("", CreateVideoService.lastVideoPath);
        assertTrue(app.selectedImages.isEmpty());
        assertNull(app.selectedAudio);
        assertTrue(idle(() -> !rendered.exists(), 5000));

        m.videoRecycler.getChildAt(1).findViewById(R.id.relItemVid).performClick();
        Intent play = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The row position travels as the string "1", together with that row's file path.
        assertEquals("1", play.getStringExtra("video_position"));
        assertEquals(m.videos.get(1).path, play.getStringExtra("video_path"));
        String kept = m.videos.get(0).path;

        // A result naming position 1 removes that row and keeps row 0; naming 0 next empties the
        // list and shows the no-data text.
        shadowOf(m).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("video_position", "1"));
        assertEquals(1, m.myVideosAdapter.getItemCount());
        assertEquals(kept, m.videos.get(0).path);
        shadowOf(m).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("video_position", "0"));
        assertEquals(0, m.myVideosAdapter.getItemCount());
        assertEquals(View.VISIBLE, m.noDataText.getVisibility());

        // Back opens home and finishes the list.
        m.backImage.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void playerPlaysSharesAndDeletesAfterConfirmation() throws Exception {
        File video = new File(StorageUtils.appDir, "Video_2024_Jan_05_14_30_07.mp4");
        Files.copy(BG_VIDEO, video.toPath());
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra("video_path", video.getPath()).putExtra("video_position", "3")).setup().get();
        surface();
        assertTrue(idle(() -> p.videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 10000));
        assertEquals(video.getPath(), p.videoPlayer.getCurrentUrl());
        // a seek, playback on, and the same seek again goes back there
        ExoMediaPlayer engine = (ExoMediaPlayer) JZMediaManager.instance().jzMediaInterface;
        JZMediaManager.seekTo(300);
        // Idling the main looper inside the wait lets the player's posted callbacks run until the
        // engine's last seek position changes.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return engine.lastSeekPosition != 300;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        JZMediaManager.seekTo(300);
        // After 200 ms of playback, seeking to 300 again must land back near 300 and below 400,
        // not be skipped as a repeat.
        assertTrue(JZMediaManager.getCurrentPosition() < 400);

        providerRootsAtAppFolder();
        p.shareButton.performClick();
        // Share opens a chooser whose EXTRA_INTENT is an ACTION_SEND that grants read access to a
        // content URI under the app's file provider authority.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelvetro.telvevia.provider", shared.getAuthority());
        assertEquals(video.getName(), shared.getLastPathSegment());

        // Cancel leaves the file and the player in place; confirm deletes the file and finishes,
        // returning RESULT_OK with the position it was opened with.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            later();
            p.deleteButton.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            later();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, video.exists());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, p.isFinishing());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("3", shadowOf(p).getResultIntent().getStringExtra("video_position"));
    }

    @Test
    public void playerWithoutAPathSaysSomethingWentWrongAndBackLeaves() throws Exception {
        // With no video path in the intent, the player shows this toast, and the back button still
        // closes it.
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertEquals("Something went wrong, Please try agin later", ShadowToast.getTextOfLatestToast());
        p.backButton.performClick();
        assertTrue(p.isFinishing());
    }
}
