/*
 * Decides where the app goes at launch. onCreate looks for any connected network and either calls
 * fetchAppData or shows the retry layout. fetchAppData enqueues a request for this package's app
 * info, and its listener copies each returned field into AppPreferences, writing an empty string
 * for any field that is missing. The stored version then chooses the next step. One choice is
 * openMainOrRequestPermissions, which starts MainActivity once storage and camera permissions are
 * granted or asks for them with request code 200. The other is showForceUpdateDialog.
 * onRequestPermissionsResult handles the code 200 answer: on a full grant it calls
 * openMainOrRequestPermissions again, and on a denial it explains and asks again.
 */
package com.pelvetro.telvevia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.AppResponse;
import app.model.Template;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.AppInfoCallback;
import app.network.VideoResultListener;
import app.ui.callbacks.RateAppClickListener;
import app.ui.callbacks.SplashButtonClickListener;
import app.ui.callbacks.SplashRetryClickListener;
import ads.AppPreferences;
import ads.DialogUtils;

import com.google.gson.Gson;
import com.pelvetro.telvevia.R;

import retrofit2.Call;

public class SplashScreenActivity extends AppCompatActivity {
	/**
	 * activity and context both hold this same instance. They are set in onCreate and passed to
	 * the DialogUtils calls, so they are null until onCreate runs.
	 */
	public Activity activity;
	public Context context;
	public DialogUtils dialogHelper;
	/**
	 * Built in onCreate. fetchAppData reads its apiService field and also passes the whole client
	 * to AppInfoCallback.
	 */
	public ApiClient appService;
	/**
	 * Receives every field of the server response in fetchAppData. showForceUpdateDialog later
	 * reads the stored error message from it.
	 */
	public AppPreferences preferences;

	public Button tryAgainButton;
	public LinearLayout tryAgainLayout;
	public ProgressBar progressBar;
	public TextView messageView;

	/**
	 * True only when write storage, read storage and camera are each granted. A single missing
	 * grant makes the result false, which sends openMainOrRequestPermissions into its request
	 * branch.
	 */
	public final boolean hasAllPermissions() {
		// Check all required permissions at once
		int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

		return write == PackageManager.PERMISSION_GRANTED
				&& read == PackageManager.PERMISSION_GRANTED
				&& camera == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Walks the networks reported by getAllNetworkInfo and returns true at the first one in the
	 * CONNECTED state. A null ConnectivityManager or a null array gives false, which onCreate
	 * treats as offline.
	 */
	public final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (NetworkInfo info : allNetworkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		try {
			this.activity = this;
			this.context = this;
			dialogHelper = new DialogUtils();
			appService = new ApiClient(this.context);
			preferences = new AppPreferences(this.context);

			// Initialize views
			progressBar = findViewById(R.id.progressBar);
			tryAgainLayout = findViewById(R.id.linTryAgain);
			tryAgainButton = findViewById(R.id.btnTryAgain);
			messageView = findViewById(R.id.txtMessage);

			// The offline text is set before the connection check, so the retry layout already
			// holds it if it is made visible below.
			messageView.setText("Your device has no Internet connection. Please try again once you are connected to the Internet.");

			tryAgainButton.setOnClickListener(new SplashRetryClickListener(this));

			// With a connection, the progress bar is shown and the request starts. Without one,
			// only the retry layout appears, and nothing more happens until the retry button's
			// listener acts.
			if (isNetworkConnected()) {
				fetchAppData();
			} else {
				tryAgainLayout.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// Any setup failure is printed and swallowed, leaving the screen as far as setup got.
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Must equal the 200 passed to requestPermissions in openMainOrRequestPermissions and in
		// the rationale dialogs below. Results with any other code are ignored here.
		int PERMISSION_ALL = 200;
		if (requestCode == PERMISSION_ALL) {
			try {
				// Results are read by position in the order of the request array: index 0 is write
				// storage, 1 is read storage and 2 is camera.
				if (grantResults.length > 0) {
					boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					boolean cameraAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

					// On a full grant, openMainOrRequestPermissions runs again. Because
					// hasAllPermissions is now true, it starts MainActivity and closes the splash
					// screen.
					if (writeAccepted && readAccepted && cameraAccepted) {
						String MESSAGE = "Permission Granted, Now you can access storage data and camera.";
						dialogHelper.showToast(context, MESSAGE);
						openMainOrRequestPermissions();
					} else {
						String MESSAGE = "Permission Denied, You cannot access storage data and camera.";
						dialogHelper.showCustomDialog(context, activity, "Ok", MESSAGE);

						// After a denial, a rationale dialog is offered only when the system
						// reports that a rationale should be shown, first checking write storage
						// and then camera. Its button asks again for all three permissions with
						// code 200, which leads back into this method. When neither rationale
						// applies, only the denial dialog appears and the user stays on the splash
						// screen.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								dialogHelper.showAlertDialog(activity,"You need to allow access to the permissions",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
																			Manifest.permission.READ_EXTERNAL_STORAGE,
																			Manifest.permission.CAMERA},
															200);
												}
											}
										});
							} else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
								dialogHelper.showAlertDialog(activity,"You need to allow access to the permissions",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
																			Manifest.permission.READ_EXTERNAL_STORAGE,
																			Manifest.permission.CAMERA},
															200);
												}
											}
										});
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the retry layout and shows progress, then enqueues the call. The result arrives
	 * through the listener below by way of AppInfoCallback. If apiService or the call is null,
	 * nothing is enqueued and the progress bar stays visible.
	 */
	public final void fetchAppData() {
		tryAgainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		ApiClient client = this.appService;
		VideoResultListener listener = new VideoResultListener() {
			@Override
			public void onSuccess(AppResponse response) {
				try {
					if (response != null) {
						// Every field follows the same pattern. A non-empty value is stored, and a
						// null or empty one writes "" under its key, so a value saved on an
						// earlier launch does not survive a response that lacks it.
						if (response.appDate != null && !"".equals(response.appDate)) {
							preferences.put(preferences.dateKey, response.appDate);
						} else {
							preferences.put(preferences.dateKey, "");
						}

						if (response.errorMessage != null && !"".equals(response.errorMessage)) {
							preferences.put(preferences.errorMessageKey, response.errorMessage);
						} else {
							preferences.put(preferences.errorMessageKey, "");
						}

						if (response.appVersion != null && !"".equals(response.appVersion)) {
							preferences.put(preferences.versionKey, response.appVersion);
						} else {
							preferences.put(preferences.versionKey, "");
						}

						// The category list is stored as Gson JSON text only when it has at least
						// one entry. A null or empty list is stored as "".
						if (response.categories != null && response.categories.size() > 0) {
							preferences.put(preferences.categoryArrayKey, new Gson().toJson(response.categories));
						} else {
							preferences.put(preferences.categoryArrayKey, "");
						}

						// The ad settings sit under appInfo.data. When either level is null, none
						// of the keys below are written and their earlier values remain, unlike
						// the top-level fields above.
						if(response.appInfo != null) {
							Template templatesData = response.appInfo.data;

							if (templatesData != null) {
								if (templatesData.status != null && !"".equals(templatesData.status)) {
									preferences.put(preferences.statusKey, String.valueOf(templatesData.status));
								} else {
									preferences.put(preferences.statusKey, "");
								}

								if (templatesData.admobAds != null && !"".equals(templatesData.admobAds)) {
									preferences.put(preferences.admobAdsKey, String.valueOf(templatesData.admobAds));
								} else {
									preferences.put(preferences.admobAdsKey, "");
								}

								if (templatesData.admobAppId != null && !"".equals(templatesData.admobAppId)) {
									preferences.put(preferences.admobAppIdKey, templatesData.admobAppId);
								} else {
									preferences.put(preferences.admobAppIdKey, "");
								}

								if (templatesData.admobBanner != null && !"".equals(templatesData.admobBanner)) {
									preferences.put(preferences.admobBannerKey, templatesData.admobBanner);
								} else {
									preferences.put(preferences.admobBannerKey, "");
								}

								if (templatesData.admobInterstitial != null && !"".equals(templatesData.admobInterstitial)) {
									preferences.put(preferences.admobInterstitialKey, templatesData.admobInterstitial);
								} else {
									preferences.put(preferences.admobInterstitialKey, "");
								}

								if (templatesData.mopubRewardVideo != null && !"".equals(templatesData.mopubRewardVideo)) {
									// Readers of nativeAdIdKey receive the mopubRewardVideo value
									// from the response.
									preferences.put(preferences.nativeAdIdKey, templatesData.mopubRewardVideo);
								} else {
									preferences.put(preferences.nativeAdIdKey, "");
								}

								if (templatesData.fbAds != null && !"".equals(templatesData.fbAds)) {
									preferences.put(preferences.fbAdsKey, String.valueOf(templatesData.fbAds));
								} else {
									preferences.put(preferences.fbAdsKey, "");
								}

								if (templatesData.fbBanner != null && !"".equals(templatesData.fbBanner)) {
									preferences.put(preferences.fbBannerKey, templatesData.fbBanner);
								} else {
									preferences.put(preferences.fbBannerKey, "");
								}

								if (templatesData.fbInterstitial != null && !"".equals(templatesData.fbInterstitial)) {
									preferences.put(preferences.fbInterstitialKey, templatesData.fbInterstitial);
								} else {
									preferences.put(preferences.fbInterstitialKey, "");
								}

								if (templatesData.fbNative != null && !"".equals(templatesData.fbNative)) {
									preferences.put(preferences.fbNativeKey, templatesData.fbNative);
								} else {
									preferences.put(preferences.fbNativeKey, "");
								}
							}
						}

						// Reads back the version just stored. When the response had no version the
						// value is "", which does not equal "1.3.7", so the update dialog is
						// shown.
						String versionCode = preferences.get(preferences.versionKey);
						// Continue only when the server's version matches this build, otherwise offer an update
						if (versionCode.equals("1.3.7")) {
							openMainOrRequestPermissions();
						} else {
							showForceUpdateDialog(SplashScreenActivity.this);
						}
					} else {
						// A null response skips all storage and goes straight to the permission
						// check, the same path onError takes.
						proceedToNext(SplashScreenActivity.this);
					}
					// The progress bar is hidden only after the next step has been chosen. An
					// exception earlier in onSuccess leaves it visible.
					progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMessage) {
				// On a failed request, values saved on any earlier launch stay in preferences and
				// the app continues without a version check.
				progressBar.setVisibility(View.GONE);
				openMainOrRequestPermissions();
			}
		};
		ApiService service = client.apiService;
		if (service != null) {
			// The app's package name is the query sent to the server.
			Call<AppResponse> call = service.getAppInfo("com.pelvetro.telvevia");
			if (call != null) {
				call.enqueue(new AppInfoCallback(client, listener));
			}
		}
	}

	/**
	 * Lets code that holds only the activity reference trigger the permission check. onSuccess
	 * uses it for a null response.
	 */
	public static void proceedToNext(SplashScreenActivity activity) {
		activity.openMainOrRequestPermissions();
	}

	/**
	 * Starts MainActivity and calls finish so that back does not return to the splash. Without the
	 * permissions, it requests all three with code 200, and the answer arrives in
	 * onRequestPermissionsResult.
	 */
	public final void openMainOrRequestPermissions() {
		try {
			if (hasAllPermissions()) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (!hasAllPermissions()) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA},
						200);
			} else {
				String MESSAGE = "Please give Storage and Camera permission";
				dialogHelper.showCustomDialog(context, activity, "Ok", MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates dialog_force_toupdate against the content root so its layout parameters resolve,
	 * then shows it in an AlertDialog. The button listeners are attached after show, from the
	 * inflated view.
	 */
	public static void showForceUpdateDialog(SplashScreenActivity activity) {
		try {
			ViewGroup rootView = activity.findViewById(android.R.id.content);
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_force_toupdate, rootView, false);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setView(dialogView);

			AlertDialog alertDialog = builder.create();
			Window dialogWindow = alertDialog.getWindow();
			// A transparent window background leaves only the inflated layout's own drawing
			// visible.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();

			final TextView txtDesc = dialogView.findViewById(R.id.txtDesc);
			final Button btnUpdate = dialogView.findViewById(R.id.btnUpdate);
			final Button btnContinue = dialogView.findViewById(R.id.btnContinue);

			String alertMessage = activity.preferences.get(activity.preferences.errorMessageKey);
			// The stored server error message replaces the layout's text only when it is
			// non-empty; otherwise the layout's own text stays.
			if (alertMessage != null && !"".equals(alertMessage)) {
				txtDesc.setText(alertMessage);
			}

			// Update opens RateAppClickListener and continue uses SplashButtonClickListener, both
			// given the activity.
			btnUpdate.setOnClickListener(new RateAppClickListener(activity));
			btnContinue.setOnClickListener(new SplashButtonClickListener(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
