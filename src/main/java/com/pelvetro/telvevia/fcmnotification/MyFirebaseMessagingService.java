/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a custom-layout
 * notification, and registers new tokens with the app's backend. When a message arrives,
 * onMessageReceived passes its data map to handlePayload. That method decodes the fields, then
 * fetches an image on a worker thread and calls showNotification back on the main thread.
 * onNewToken must create prefs and pushClient before registerToken reads them, and appContext is
 * set per message before showNotification uses it. Every notification is posted under one fixed
 * ID, so a new push replaces the one on screen.
 */
package com.pelvetro.telvevia.fcmnotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.network.ApiService;
import app.network.RegisterDeviceCallback;
import app.network.VideoResultListener;
import app.network.ApiClient;
import app.model.AppResponse;
import ads.AppPreferences;
import ads.DialogUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.activity.SplashScreenActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Set on each received message; showNotification builds its intents and builder from it, so it
     * relies on onMessageReceived having run first.
     */
    public Context appContext;
    /**
     * Created in onNewToken; registerToken reads both, and if either is still null the resulting
     * exception is caught and only logged.
     */
    public AppPreferences prefs;
    /**
     * Hold the decoded payload of the latest push; handlePayload resets and refills them on each
     * message.
     */
    public String message = "";
    public String imgurl = "";
    public String deep_link = "";
    public String ctitle = "";
    public ApiClient pushClient;
    public NotificationManager notificationManager;
    @Override
    public void onNewToken(String token) {
        try
        {
            // Both must exist before registerToken runs, because it reads them without creating
            // them.
            prefs = new AppPreferences(getApplicationContext());
            pushClient = new ApiClient(getApplicationContext());

            try{
                // registerToken catches its own exceptions, so the token is stored even when
                // registration could not be started.
                registerToken(token);
                prefs.put(prefs.fcmTokenKey,token);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void registerToken(String fcmToken) {
        try
        {
            // The device ID is stored locally and sent along with the token and the package name.
            String device_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            prefs.put(prefs.deviceIdKey, device_id);
            ApiClient client = pushClient;
            VideoResultListener listener = new VideoResultListener() {
                @Override
                public void onSuccess(AppResponse result) {

                }

                @Override
                public void onError(String message) {

                }
            };
            ApiService apiService = client.apiService;
            // If either the service or the call is null, no registration is sent and nothing
            // reports it.
            if (apiService != null) {
                Call<AppResponse> call = apiService.registerDevice(fcmToken, "com.pelvetro.telvevia", device_id);
                if (call != null) {
                    // The request runs asynchronously, so this method returns before the server
                    // answers.
                    call.enqueue(new RegisterDeviceCallback(client, listener));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        appContext = this.getApplicationContext();
        try
        {
            JSONObject jsnObj = null;
            // Only data payloads are handled, and a message whose data map is empty produces no
            // notification.
            if(remoteMessage.getData().size() > 0) {
                Map<String,String> params = remoteMessage.getData();
                jsnObj =new JSONObject(params);
                handlePayload(jsnObj);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void handlePayload(JSONObject jsnObj) {
        jsnObj.toString();
        // A push that lacks a key shows nothing of an earlier push for it.
        imgurl = ctitle = deep_link = message = "";
        try
        {

            // Keys are read in the order icon, title, click_action, message, and each is optional.
            // A malformed percent escape makes decode throw, which ends the try, so every later
            // key stays empty. Single-argument decode also turns "+" into a space:
            // "Big%20sale+now" becomes "Big sale now".
            if(jsnObj.has("icon"))
            {
                imgurl = URLDecoder.decode(jsnObj.getString("icon"));
            }
            if(jsnObj.has("title"))
            {
                ctitle = URLDecoder.decode(jsnObj.getString("title"));
            }
            if(jsnObj.has("click_action"))
            {
                deep_link = URLDecoder.decode(jsnObj.getString("click_action"));
            }
            if(jsnObj.has("message"))
            {
                message = URLDecoder.decode(jsnObj.getString("message"));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // This push's values, kept apart from the fields that a later push overwrites.
        final String icon = imgurl, title = ctitle, text = message, link = deep_link;
        // This is a raw AsyncTask: doInBackground runs on a worker thread and onPostExecute on the
        // main thread, which is why the values are typed as Object.
        new AsyncTask()
        {

            @Override
            public Object doInBackground(Object[] objects) {
                Bitmap image = null;
                HttpURLConnection connection = null;
                try
                {
                    // The decoded icon value is appended to a fixed base URL, so an empty icon
                    // requests the server root.
                    URL urls = new URL("http://203.0.113.10:3002/"+icon);
                    connection = (HttpURLConnection) urls.openConnection();
                    // The worker pauses half a second before connecting, so each notification
                    // appears at least that late.
                    Thread.sleep(500);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream yields null for data that is not an image, and any exception
                    // also leaves image null. The notification is still shown, with the launcher
                    // icon instead.
                    image = BitmapFactory.decodeStream(input);
                    input.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // connection stays null if building the URL or opening the connection threw.
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
                return image;
            }

            @Override
            public void onPostExecute(Object o)
            {
                try
                {
                    // The cast is needed because the task is raw; a null bitmap is handled inside
                    // showNotification.
                    showNotification(title, text, (Bitmap)o, link);
                    super.onPostExecute(o);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @SuppressLint("NewApi")
    public void showNotification(String title, String message, Bitmap Image, String deep_link)
    {
        try
        {
            Intent intent;
            if (deep_link != null && !"".equals(deep_link))
            {
                intent = new Intent(Intent.ACTION_VIEW);
                if (!deep_link.startsWith("http://") && !deep_link.startsWith("https://"))
                    intent.setData(Uri.parse("http://" + deep_link));
                else
                    intent.setData(Uri.parse(deep_link));
            }
            else
            {
                // Without a link, the splash screen opens when the app is in the background and
                // the main activity otherwise.
                if (DialogUtils.isAppInBackground(this.getBaseContext())) {
                    intent = new Intent(appContext, SplashScreenActivity.class);
                } else {
                    intent = new Intent(appContext, MainActivity.class);
                }
            }
            // NEW_TASK is needed because the activity is started from a service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            long when = System.currentTimeMillis();
            // Reusing ID 1000 makes each push replace the previous notification instead of
            // stacking.
            int notifyID = 1000;
            String channelId = "10001";
            String channelDescription = "NOTIFICATION_CHANNEL_NAME";
            int icon, defaultsFlag;
            // Above LOLLIPOP the dedicated notification drawable is used; on LOLLIPOP and below it
            // is the launcher icon.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                icon = R.drawable.icon_notification;
            }else{
                icon = R.mipmap.ic_launcher;
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, the single pending intent is
            // overwritten by the latest push's intent, so an older notification that is still
            // visible opens the newest target.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Both layouts use the same view IDs, so the same setters fill the collapsed and
            // expanded views.
            RemoteViews smallContentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.video_small_notification);
            RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.video_big_notification);
            Notification notification = new Notification(icon, this.getResources().getString(R.string.app_name), when);
            notification.contentView = smallContentView;
            notification.contentIntent = contentIntent;

            notification.bigContentView = expandedView;
            smallContentView.setTextViewText(R.id.txt_title_video_notification, title);
            // The collapsed view hides its description when the message is empty, whereas the
            // expanded view below always sets the text.
            if (message != null && !message.equals(""))
                notification.contentView.setTextViewText(R.id.txt_desc_video_notification, message);
            else
                notification.contentView.setViewVisibility(R.id.txt_desc_video_notification, View.GONE);
            if (Image != null)
                notification.contentView.setImageViewBitmap(R.id.img_video_notification, Image);
            else
                notification.contentView.setImageViewResource(R.id.img_video_notification, R.mipmap.ic_launcher);
            // Now Set notification for big view
            notification.bigContentView.setTextViewText(R.id.txt_title_video_notification, title);
            notification.bigContentView.setTextViewText(R.id.txt_desc_video_notification, message);
            if (Image != null)
                notification.bigContentView.setImageViewBitmap(R.id.img_video_notification, Image);

            else
                notification.bigContentView.setImageViewResource(R.id.img_video_notification, R.mipmap.ic_launcher);
            // Auto-cancel plus the lights, vibration and sound defaults apply to the legacy
            // notification; on Android O and later the channel's settings govern alert behaviour.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            defaultsFlag = notification.defaults;
            defaultsFlag |= Notification.DEFAULT_LIGHTS;
            notification.defaults = defaultsFlag;
            defaultsFlag = notification.defaults;
            defaultsFlag |= Notification.DEFAULT_VIBRATE;
            notification.defaults = defaultsFlag;
            defaultsFlag = notification.defaults;
            defaultsFlag |= Notification.DEFAULT_SOUND;
            notification.defaults = defaultsFlag;
            getApplicationContext();
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // On Android O and later, the builder is created without a channel and then given one.
            // The channel is created on every push; recreating an existing ID does not reset
            // settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, (String) null)
                        .setCustomBigContentView(notification.bigContentView)
                        .setCustomContentView(notification.contentView)
                        .setSmallIcon(icon)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                // The pattern alternates wait and vibrate durations in milliseconds, starting with
                // a wait.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationBuilder.setChannelId(channelId);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(notifyID, notificationBuilder.build());
            }
            else
            {
                getApplicationContext();
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Below O, the legacy Notification with its combined defaults is posted directly.
                notificationManager.notify(notifyID, notification);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
