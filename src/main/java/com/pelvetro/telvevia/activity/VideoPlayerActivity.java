/*
 * Plays one video file whose path comes from the launching intent, and lets the user share or
 * delete it. onCreate reads the "video_path" and "video_position" extras, binds the views, and
 * calls setupClickListeners, which wires back, delete and share and then starts playback. After a
 * delete, the unchanged position is returned to the caller through setResult before the activity
 * finishes. Back presses and pauses go through JZVideoPlayer's static methods, so fullscreen can
 * be left and playback stops when the screen is paused.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayer;
import app.util.SafeClickListener;
import ads.AdLoader;

import com.pelvetro.telvevia.R;
import cn.jzvd.JZVideoPlayerStandard;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity {
	public Toolbar toolbar;
	public Activity activity;
	public Context context;
	public RelativeLayout adContainer;
	public ImageView backButton, shareButton, deleteButton;
	/**
	 * An empty string means no path. Delete, share and playback each check for it before touching
	 * the file.
	 */
	public String videoPath = "";
	/**
	 * Never parsed here. It is only echoed back in the result intent after a successful delete.
	 */
	public String videoPosition = "";

	public JZVideoPlayerStandard videoPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		try{
			Intent mIntent = getIntent();
			if(mIntent != null){
				// Missing extras leave both fields at "", so the later "".equals checks need no
				// null handling.
				if(mIntent.getStringExtra("video_path") != null) {
					this.videoPath = mIntent.getStringExtra("video_path");
				}

				if(mIntent.getStringExtra("video_position") != null) {
					this.videoPosition = mIntent.getStringExtra("video_position");
				}
			}

			activity = this;
			context = this;

			this.toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(this.toolbar);

			backButton = findViewById(R.id.imgBack);
			shareButton = findViewById(R.id.imgShare);
			deleteButton = findViewById(R.id.imgDelete);
			videoPlayer = findViewById(R.id.video_player);

			// Must run after the views are found, because it also sets up and starts the player.
			setupClickListeners();

			adContainer = findViewById(R.id.relAdView);
			// The banner is requested last. A failure anywhere above skips it because it shares
			// the same try block.
			new AdLoader().showBanner(context, this.adContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides wiring the buttons, the tail of this method prepares the player and starts it at
	 * once.
	 */
	public final void setupClickListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		deleteButton.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				try{
					if(!"".equals(videoPath)){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
						alertDialogBuilder.setTitle(R.string.app_name)
								.setMessage("Are you sure ? \nYou want to delete this video!")
								.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// When delete succeeds, a media scan of the path lets
										// media indexes drop the entry. The scan callback does
										// nothing.
										File fdelete = new File(videoPath);
										if (fdelete.delete()) {
											Toast.makeText(context, "Video Deleted", Toast.LENGTH_LONG).show();
											MediaScannerConnection.scanFile(activity, new String[]{fdelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
												public void onScanCompleted(String path, Uri uri) {
												}
											});
										}

										dialog.dismiss();
										// Checks whether the file still exists after the attempt.
										// A failure shows the message and keeps the screen open
										// without setting a result.
										if (fdelete.exists()) {
											Toast.makeText(context, "Something went wrong, Please try agin later", Toast.LENGTH_LONG).show();
											return;
										}

										// The result, with the original position, is set and the
										// screen closed once the file is gone.
										Intent mIntent = new Intent();
										mIntent.putExtra("video_position", videoPosition);
										setResult(RESULT_OK, mIntent);

										finish();
									}
								})
								.setNegativeButton("Cancel", null)
								.create().show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View v) {}
		});

		shareButton.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View view) {
				try{
					if(!"".equals(videoPath)){
						// The file is shared through the content provider with authority
						// "com.pelvetro.telvevia.provider". The authority must match the provider
						// declared for the app, or URI creation fails.
						Uri videoUri = FileProvider.getUriForFile(
								context, "com.pelvetro.telvevia.provider", new File(videoPath));
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("video/*");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
						shareIntent.putExtra(Intent.EXTRA_TITLE, "Videos");
						shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
						// Read permission on the URI goes with the intent so the receiving app can
						// open the file.
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(Intent.createChooser(shareIntent, "Enjoy the Video"));
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View view) {

			}
		});

		try{
			if(!"".equals(this.videoPath)){
				// A full-screen-sized frame from the file becomes the player's preview image.
				// performClick on the start button then begins playback without user action.
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
						this.videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

				this.videoPlayer.setUp(this.videoPath, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{""});
				this.videoPlayer.thumbImageView.setImageBitmap(thumbnail);
				this.videoPlayer.startButton.performClick();
			}else{
				String MESSAGE = "Something went wrong, Please try agin later";
				Toast.makeText(context, MESSAGE, Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// When the video engine handles back, for example by leaving fullscreen, the activity
			// stays open.
			if(JZVideoPlayer.backPress()) {
				return;
			}
			getOnBackPressedDispatcher().onBackPressed();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try{
			super.onPause();
			// Releasing all videos on pause stops playback whenever the activity leaves the
			// foreground.
			JZVideoPlayer.releaseAllVideos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
