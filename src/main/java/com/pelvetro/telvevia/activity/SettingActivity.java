/*
 * Builds the settings screen and attaches actions to the back button and four rows: opening
 * MyVideosActivity, sharing the store link as plain text, opening the store listing with a browser
 * fallback, and showing the privacy policy page. onCreate looks up every view, then setupListeners
 * attaches the handlers, then a banner ad is loaded into its container. Any exception along the
 * way is logged and ends setup at that point.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ads.AdLoader;

import app.util.SafeClickListener;

import com.pelvetro.telvevia.R;

public class SettingActivity extends AppCompatActivity {

    public Activity activity;
    public LinearLayout shareLayout;
    public LinearLayout rateLayout;
    public LinearLayout privacyLayout;
    public LinearLayout versionLayout;
    public LinearLayout myVideosLayout;
    public ImageView backButton;
    public Toolbar toolbar;
    public TextView headerText;
    public TextView versionText;
    public RelativeLayout adContainer;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        try {
            activity = this;
            context = this;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            shareLayout = findViewById(R.id.linShareWithFriend);
            rateLayout = findViewById(R.id.linRateUs);
            privacyLayout = findViewById(R.id.linPrivacyPolicy);
            versionLayout = findViewById(R.id.linAppVersion);
            myVideosLayout = findViewById(R.id.linMyVideos);
            headerText = findViewById(R.id.txtHeaderName);
            headerText.setText("Settings");
            versionText = findViewById(R.id.txtVersion);
            // The version label is a fixed string, not read from the installed package.
            versionText.setText("Version 1.3.7");
            backButton = findViewById(R.id.imgBack);
            // Must follow the findViewById calls above; a missing view throws here, and the catch
            // then also skips the banner below.
            setupListeners();
            adContainer = findViewById(R.id.relAdView);
            AdLoader adLoader = new AdLoader();
            adLoader.showBanner(context, adContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through the dispatcher lets any registered back callbacks run before the
                // screen closes.
                SettingActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // In each of these listeners only onSafeClick acts; the onDoubleClick overrides are empty.
        myVideosLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(activity, MyVideosActivity.class);
                // Tags the launch with from set to SettingActivity.
                intent.putExtra("from", "SettingActivity");
                startActivity(intent);
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });
        shareLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // ACTION_SEND is started without a chooser; if no app takes plain text, the
                    // exception is logged and nothing opens.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, Please visit my outstanding App. Click here for download: https://play.google.com/store/apps/details?id=com.pelvetro.telvevia");
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });
        rateLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // A market: link opens in an installed store app; without one, startActivity
                    // throws ActivityNotFoundException and the web page below is opened instead.
                    Uri uri = Uri.parse("market://details?id=com.pelvetro.telvevia");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // No store app installed: open the store page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelvetro.telvevia")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });
        privacyLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // If no app can show the page, the exception is logged and the screen stays as
                    // it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.developer.example/privacy-policy.html"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
            }
        });
    }

}
