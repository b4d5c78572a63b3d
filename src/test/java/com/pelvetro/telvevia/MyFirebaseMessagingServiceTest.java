/*
 * Tests the push-message service by building it with an intent and starting it, the way the push
 * library delivers one. The test then polls AppHost.idleUntil for up to 8 seconds, waiting for a
 * device entry on AppHost.server or for a posted notification. receive clears old notifications
 * first, then sends a data message with URL-encoded title, message and click action and a plain
 * icon path. It returns the notification posted under id 1000. Checks read the notification's
 * RemoteViews after inflating them into a FrameLayout, and read the intent its content
 * PendingIntent wraps. setForeground fakes the running-process list that decides which activity an
 * empty click action opens.
 */
package com.pelvetro.telvevia;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.activity.SplashScreenActivity;
import com.pelvetro.telvevia.fcmnotification.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new push token is stored and registered; a data message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        app = RuntimeEnvironment.getApplication();
        // Kept in a field so receive can cancel, count and fetch the posted notifications.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void newTokenIsStoredAndRegisteredWithTheServer() throws Exception {
        // The Android id is set so that it can be checked both in the server's device entry and in
        // stored preferences.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The count taken first lets the new entry be found at index before, even if earlier
        // starts already registered devices.
        int before = AppHost.server.registeredDevices.size();
        // An intent shaped like the push library's new-token delivery, with the token in the
        // "token" extra, so the service's token path runs.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42"));
        // Registration happens off the main thread, so the test polls for up to 8000 ms instead of
        // asserting at once.
        assertTrue(AppHost.idleUntil(() -> AppHost.server.registeredDevices.size() > before, 8000));

        Map<String, String> device = AppHost.server.registeredDevices.get(before);
        assertEquals("token-42", device.get("fcm"));
        assertEquals("com.pelvetro.telvevia", device.get("package"));
        assertEquals("a1b2c3d4", device.get("device_id"));
        // Both the token and the device id are expected in the "Video_Creator" preferences as well
        // as on the server.
        assertEquals("token-42", app.getSharedPreferences("Video_Creator", 0).getString("fcm_token", null));
        assertEquals("a1b2c3d4", app.getSharedPreferences("Video_Creator", 0).getString("device_id", null));
    }

    @Test
    public void dataMessageBecomesANotificationWithTheServersIcon() throws Exception {
        // The "%" and "&" in the message only come through intact if the service URL-decodes what
        // receive encoded.
        Notification n = receive("Fresh templates", "50% off & more", "icon/notification.png", "");
        // Applying the RemoteViews inflates a real view tree, so text and image views can be
        // looked up by id.
        View small = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Fresh templates", text(small, R.id.txt_title_video_notification));
        assertEquals("50% off & more", text(small, R.id.txt_desc_video_notification));
        Bitmap served = BitmapFactory.decodeFile("stubs/server/data/icon/notification.png");
        // A pixel-for-pixel match with the stub server's file shows that the icon was fetched from
        // the server path "icon/notification.png".
        assertTrue(icon(small).sameAs(served));
        assertEquals("50% off & more", text(n.bigContentView.apply(app, new FrameLayout(app)), R.id.txt_desc_video_notification));
    }

    @Test
    public void iconThatFailsToLoadFallsBackToTheLauncherIcon() throws Exception {
        // The icon path is one the stub server does not serve, and the message is empty, which
        // must hide the description view.
        Notification n = receive("Hello", "", "icon/missing.png", "");
        View small = n.contentView.apply(app, new FrameLayout(app));
        Bitmap launcher = ((BitmapDrawable) app.getDrawable(R.mipmap.ic_launcher)).getBitmap();
        assertTrue(icon(small).sameAs(launcher));
        assertEquals(View.GONE, small.findViewById(R.id.txt_desc_video_notification).getVisibility());
    }

    @Test
    public void deepLinkGetsItsSchemeOrTheAppOpens() throws Exception {
        assertEquals("http://203.0.113.10:3002/preview/preview1.mp4",
                opens(receive("a", "b", "icon/notification.png", "203.0.113.10:3002/preview/preview1.mp4")).getDataString());
        Intent https = opens(receive("a", "b", "icon/notification.png", "https://203.0.113.10:3002/x"));
        assertEquals(Intent.ACTION_VIEW, https.getAction());
        assertEquals("https://203.0.113.10:3002/x", https.getDataString());

        // With an empty click action, the target depends on whether the app's process reports as
        // foreground: Splash when cached, Main when foreground.
        setForeground(false);
        assertEquals(SplashScreenActivity.class.getName(), opens(receive("a", "b", "icon/notification.png", "")).getComponent().getClassName());
        setForeground(true);
        assertEquals(MainActivity.class.getName(), opens(receive("a", "b", "icon/notification.png", "")).getComponent().getClassName());
    }

    /** Hands a data message to a new service instance, as the push service would, and waits for its notification. */
    Notification receive(String title, String message, String icon, String clickAction) throws Exception {
        // Clearing first means the wait below ends on this message's notification, not on one left
        // over from an earlier call.
        notifications.cancelAll();
        // Title, message and click action are URL-encoded as they arrive from the server; the icon
        // path is passed as is.
        deliver(new Intent().putExtra("title", URLEncoder.encode(title, StandardCharsets.UTF_8))
                .putExtra("message", URLEncoder.encode(message, StandardCharsets.UTF_8))
                .putExtra("icon", icon).putExtra("click_action", URLEncoder.encode(clickAction, StandardCharsets.UTF_8)));
        assertTrue(AppHost.idleUntil(() -> shadowOf(notifications).size() > 0, 8000));
        // The service posts under id 1000, so that is the id read back here.
        return shadowOf(notifications).getNotification(1000);
    }

    static void deliver(Intent intent) {
        // Each call builds a fresh service instance and starts it with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    static Intent opens(Notification n) {
        // Returns the intent that the notification's tap would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Bitmap icon(View view) {
        // Only valid while the notification's image view holds a BitmapDrawable; any other
        // drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_video_notification)).getDrawable()).getBitmap();
    }

    /** The host's list of running processes: the app in the foreground or not. */
    void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // A single running process carrying the app's package name, with importance FOREGROUND or
        // CACHED.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }
}
