/*
 * Completes a video job in one call. It updates the service notification, registers the file with
 * the media store and scanner, and posts a final notification that opens MainActivity with the
 * path. It then tells the UI listener on the main thread, starts clearing temporary images and
 * caches, and stops the service. Each media step catches its own failure so the later steps still
 * run.
 */
package app.video;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.storage.StorageUtils;

import app.callback.ProgressListener;

import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.services.CreateVideoService;

import java.io.File;
import java.util.concurrent.Callable;

public class VideoCreatedTask implements Callable<Object>
{

	public final CreateVideoService service;
	public final long startTime;
	public final String videoPath;

	public VideoCreatedTask(CreateVideoService service, long startTime, String videoPath)
	{
		this.service = service;
		this.startTime = startTime;
		this.videoPath = videoPath;
	}


	@Override
	public Object call()
	{
		// Shows the time elapsed since startTime, formatted by formatDuration; setProgress(0, 0,
		// false) removes the progress bar from notification 1001.
		service.notificationBuilder.setContentText("Video created :" + StorageUtils.formatDuration(System.currentTimeMillis() - startTime)).setProgress(0, 0, false);
		service.notificationManager.notify(1001, service.notificationBuilder.build());

		// Any failure in building or inserting the media row is caught and ignored, so the scan
		// broadcast and the final notification still happen.
		try{
			File video = new File(videoPath);
			// length returns 0 if the file does not exist.
			long size = video.length();

			String vName = service.getResources().getString(R.string.app_name);

			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, videoPath);
			values.put(MediaStore.Video.Media.SIZE, size);
			values.put(MediaStore.Video.Media.MIME_TYPE,"video/mp4");
			values.put(MediaStore.Video.Media.ARTIST, vName);

			// videoDuration is multiplied by 1000, so a value of 12.5 is stored as 12500.0.
			values.put( MediaStore.Audio.AudioColumns.DURATION, CreateVideoService.videoDuration*1000f);

			Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			service.getContentResolver().insert(videoUri, values);
		}catch (Exception e){
		}

		try{
			service.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( new File( videoPath ))) );
		}catch( Exception e )
		{
			e.printStackTrace();
		}

		final String path = videoPath;

		// Final notification; tapping it opens MainActivity with the created video
		Intent intent = new Intent(service, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("video_path", path);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent from this
		// service, so the newest video_path extra is delivered; FLAG_IMMUTABLE stops other apps
		// from changing it.
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Resources resources = service.getResources();
		Notification.Builder builder = new Notification.Builder(service);
		builder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(service.getResources().getString(R.string.app_name)).setContentText("Video Created");
		Notification notification = builder.build();
		// Adds the default sound, vibration and lights.
		notification.defaults |= Notification.DEFAULT_ALL;
		// Uses the same id, 1001, as the progress notification, so it replaces that notification
		// instead of adding a second one.
		service.notificationManager.notify(1001, notification);

		CreateVideoService.lastVideoPath = path ;
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				ProgressListener listener = service.app.progressListener;
				if( listener != null)
				{
					listener.updateProgressBars( 100.f );
					listener.onVideoPathReady(path);
				}
			}
		} );

		// Deletions run on background threads and may finish after stopSelf; the two caches, by
		// contrast, are cleared here on the calling thread.
		StorageUtils.clearTempImages();
		StorageUtils.clearCropImages();
		service.app.videoCache.clear();
		System.gc();
		service.app.imageCache.clear();

		// Stops the service once cleanup has started; the posted listener call still runs later on
		// the main thread.
		service.stopSelf();
		return null;
	}


}
