/*
 * Tests the screen that downloads the video named by its VIEW intent's data into the app folder.
 * AppHost starts without granting permissions, so each test sees the app ask for
 * WRITE_EXTERNAL_STORAGE and react to the answer fed back through onRequestPermissionsResult. With
 * access given, the file comes from the stub server and is passed to the media scanner. open
 * builds and fully sets up the activity, while tapAndExpectRequest and answer play the user's side
 * of the dialog and the permission prompt.
 */
package com.pelvetro.telvevia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage permission, then the video of the intent downloaded into the app folder and scanned. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoDemoActivityTest {
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Before
    public void setUp() throws Exception {
        // start(false) leaves storage permission ungranted, so the app must ask for it.
        AppHost.start(false);
    }

    DownloadVideoDemoActivity open(String url) {
        // The URL travels as the intent's data, and setClass points the VIEW intent explicitly at
        // this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), DownloadVideoDemoActivity.class);
        return Robolectric.buildActivity(DownloadVideoDemoActivity.class, intent).setup().get();
    }

    /** Taps the dialog's button and checks that the app asked for storage access with request 123. */
    static ShadowActivity.PermissionsRequest tapAndExpectRequest(DownloadVideoDemoActivity activity, String button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the button posts to the main looper before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        return request;
    }

    /** The user's answer to the permission request, as the system delivers it. */
    static void answer(DownloadVideoDemoActivity activity, boolean grant) {
        if (grant) {
            // The grant is recorded with the shadow application before the callback, so any
            // permission check the activity makes afterwards agrees with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        }
        activity.onRequestPermissionsResult(123, new String[]{WRITE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void asksForStorageThenDownloadsTheVideoAndHasItScanned() throws Exception {
        DownloadVideoDemoActivity activity = open("http://203.0.113.10:3002/preview/preview1.mp4");
        tapAndExpectRequest(activity, "OK");
        answer(activity, true);

        File saved = new File(StorageUtils.appDir, "preview1.mp4");
        // The status text changes to the saved file's path when the download is done; the wait
        // lasts up to eight seconds.
        assertTrue(AppHost.idleUntil(() -> saved.getPath().equals(activity.statusText.getText().toString()), 8000));
        // The saved bytes must equal the stub server's data file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/preview/preview1.mp4")), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void refusalOffersToAskAgainOrLeave() throws Exception {
        DownloadVideoDemoActivity activity = open("http://203.0.113.10:3002/preview/preview1.mp4");
        ShadowActivity.PermissionsRequest first = tapAndExpectRequest(activity, "OK");
        answer(activity, false);
        // After a refusal, the dialog comes back with its button labelled Retry. Tapping it sends
        // a fresh request rather than leaving the old one as the last.
        assertNotSame(first, tapAndExpectRequest(activity, "Retry"));
        assertFalse(activity.isFinishing());

        // A second refusal followed by the negative button must finish the activity.
        answer(activity, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoTheServerLacksIsReportedAndNotScanned() throws Exception {
        // Permission is granted up front, so this test goes straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        DownloadVideoDemoActivity activity = open("http://203.0.113.10:3002/preview/none.mp4");
        TextView status = activity.statusText;
        // Because the server lacks none.mp4, the status must read Download failed, no file may be
        // left behind and nothing may be scanned.
        assertTrue(AppHost.idleUntil(() -> "Download failed".equals(status.getText().toString()), 8000));
        assertFalse(new File(StorageUtils.appDir, "none.mp4").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
