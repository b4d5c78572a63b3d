/*
 * Scans the device's MediaStore images on a background AsyncTask, groups them by parent directory
 * into FolderItem entries, and shows those folders in a grid whose column count depends on screen
 * size. onCreate must build the adapter over items before loadGalleryImages runs, because
 * onPostExecute appends to items and notifies that adapter on the UI thread. Picking a folder
 * opens ImageDisplayActivity with request code 9, passing the folder and the selection capacity.
 * When that screen returns RESULT_OK, its selectedList extra is put into this activity's own
 * result and the activity finishes.
 */
package com.pelvetro.telvevia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.adapter.GalleryAdapter;
import app.callback.FolderSelectionListener;
import app.model2.FolderItem;
import app.ui.callbacks.GalleryActionClickListener;
import ads.EqualGridSpacingDecoration;

import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity implements FolderSelectionListener {
    public Activity activity;
    public ImageView backButton;
    public Context context;

    public GalleryAdapter adapter;
    /**
     * List passed to GalleryAdapter in onCreate. It is filled only in onPostExecute and may hold
     * null placeholder entries inserted during the scan.
     */
    public ArrayList<FolderItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public RelativeLayout adContainer;
    public TextView headerText;
    public TextView noDataText;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    /**
     * Selection limit forwarded to ImageDisplayActivity. It stays 1 unless the starting intent
     * carries a capacity extra.
     */
    public int capacity = 1;

    @Override // app.callback.FolderSelectionListener
    public void openFolder(String folderPath, String folderName) {
        // Request code 9 is matched in onActivityResult. ImageDisplayActivity.onCreate reads these
        // extras and keeps its own defaults when the strings are null or the capacity is 0.
        Intent intent = new Intent(activity, ImageDisplayActivity.class);
        intent.putExtra("folderPath", folderPath);
        intent.putExtra("folderName", folderName);
        intent.putExtra("capacity", capacity);
        startActivityForResult(intent, 9);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadGalleryImages() {
        // Both lists are filled on the worker thread and read in onPostExecute. folderPaths holds
        // each directory already seen, so its contains check decides between creating a folder and
        // merging into an existing one.
        final ArrayList folders = new ArrayList();
        final ArrayList folderPaths = new ArrayList();
        new AsyncTask() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Object doInBackground(Object[] objArr) {
                Cursor query = null;
                try {
                    // Queries every image row on external storage with no selection and no sort
                    // order, reading file path, display name, bucket name and bucket id columns.
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] strArr = {"_data", "_display_name", "bucket_display_name", "bucket_id"};
                    ContentResolver contentResolver = activity.getContentResolver();
                    query = contentResolver.query(uri, strArr, null, null, null);
                    // A null cursor, or one with no rows, makes the column or getString calls
                    // below throw. The catch then leaves folders empty, so onPostExecute shows the
                    // no-data text.
                    if (query != null) {
                        query.moveToFirst();
                    }
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("_display_name");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bucket_display_name");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("_data");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("bucket_id");
                    query.getString(columnIndexOrThrow2);
                    do {
                        FolderItem folderItem = new FolderItem();
                        query.getString(columnIndexOrThrow);
                        String bucketName = query.getString(columnIndexOrThrow2);
                        String imagePath = query.getString(columnIndexOrThrow3);
                        query.getString(columnIndexOrThrow4);
                        // Folders are keyed by the image file's parent directory plus a trailing
                        // slash, not by bucket id. For a file /a/b/c.jpg the key is /a/b/.
                        String folderPath = new File(imagePath).getParentFile().getAbsolutePath() + "/";
                        if (!folderPaths.contains(folderPath)) {
                            folderPaths.add(folderPath);
                            // name receives the directory key and path the bucket display name.
                            // The merge loop below matches on name, so name must keep holding the
                            // directory key.
                            folderItem.name = folderPath;
                            folderItem.path = bucketName;
                            folderItem.coverPath = imagePath;
                            // count is incremented here for the first image, and in the merge loop
                            // for each later image from the same directory.
                            folderItem.count++;
                            folders.add(folderItem);
                            // The connectivity scan runs once per new folder and only decides
                            // whether an empty slot may follow it.
                            boolean connected = false;
                            ConnectivityManager connectivityManager = (ConnectivityManager) GalleryActivity.this.getSystemService("connectivity");
                            if (connectivityManager != null) {
                                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                                if (allNetworkInfo != null) {
                                    int length = allNetworkInfo.length;
                                    int i = 0;
                                    while (true) {
                                        if (i >= length) {
                                            break;
                                        } else if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                            connected = true;
                                            break;
                                        } else {
                                            i++;
                                        }
                                    }
                                }
                            }
                            // A null entry is added only when the device is connected and status
                            // is "true". One of two further conditions must also hold: admob_ads
                            // is "true" with a non-empty native_ad_id, or, failing that, fb_ads is
                            // "true" with a non-empty fb_native. The slot goes in when the list
                            // size plus one is a multiple of 7. After the sixth folder the size is
                            // 6, and 6 + 1 = 7, so index 6 becomes null; the next slot lands at
                            // index 13.
                            if (connected) {
                                SharedPreferences sharedPreferences = GalleryActivity.this.getSharedPreferences("Video_Creator", MODE_PRIVATE);
                                sharedPreferences.edit();
                                if (sharedPreferences.getString("status", "") != null && sharedPreferences.getString("status", "").equals("true")) {
                                    if (sharedPreferences.getString("admob_ads", "") == null || !sharedPreferences.getString("admob_ads", "").equals("true")) {
                                        if (sharedPreferences.getString("fb_ads", "") != null && sharedPreferences.getString("fb_ads", "").equals("true")) {
                                            String fbNativeId = sharedPreferences.getString("fb_native", "");
                                            if (!(fbNativeId == null || fbNativeId.equals("")) && (folders.size() + 1) % 7 == 0) {
                                                folders.add(null);
                                            }
                                        }
                                    } else {
                                        String nativeAdId = sharedPreferences.getString("native_ad_id", "");
                                        if (!(nativeAdId == null || nativeAdId.equals("")) && (folders.size() + 1) % 7 == 0) {
                                            folders.add(null);
                                        }
                                    }
                                }
                            }
                        } else {
                            // For an existing folder, each non-null entry whose name equals the
                            // key takes this image as its cover and adds one to its count. The
                            // null check skips placeholder slots.
                            for (int i2 = 0; i2 < folders.size(); i2++) {
                                if (folders.get(i2) != null && ((FolderItem) folders.get(i2)).name.equals(folderPath)) {
                                    ((FolderItem) folders.get(i2)).coverPath = imagePath;
                                    ((FolderItem) folders.get(i2)).count++;
                                }
                            }
                        }
                    } while (query.moveToNext());
                    // The cursor is closed both here on the normal path and in the catch block on
                    // failure.
                    query.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (query != null) {
                        query.close();
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                GalleryActivity.this.progressBar.setVisibility(View.GONE);
                // Folders are appended to items rather than replacing it, and onCreate starts the
                // loader once.
                GalleryActivity.this.items.addAll(folders);
                if (GalleryActivity.this.items.size() > 0) {
                    GalleryActivity.this.noDataText.setVisibility(View.GONE);
                    GalleryActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    GalleryActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                GalleryActivity.this.recyclerView.setVisibility(View.GONE);
                GalleryActivity.this.noDataText.setVisibility(View.VISIBLE);
            }
        }.execute(new Object[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the folder screen opened with request code 9 are handled. The selected
        // list is forwarded unchanged to whoever started this activity, which then finishes so the
        // caller receives it.
        if (resultCode == RESULT_OK && requestCode == 9 && intent != null) {
            try {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = (ArrayList) intent.getSerializableExtra("selectedList");
                Intent intent2 = new Intent();
                intent2.putExtra("selectedList", arrayList2);
                setResult(RESULT_OK, intent2);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        try {
            this.activity = this;
            this.context = this;
            this.adContainer = (RelativeLayout) findViewById(R.id.relAdView);
            this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
            this.backButton = (ImageView) findViewById(R.id.imgBack);
            this.recyclerView = (RecyclerView) findViewById(R.id.rvGallery);
            this.noDataText = (TextView) findViewById(R.id.txtNoDataFound);
            this.headerText = (TextView) findViewById(R.id.txtHeaderName);
            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            Context context2 = this.context;
            // Screen size comes from the masked screenLayout bits. The column count chosen below
            // is also given to the spacing decoration, so the two agree.
            boolean isXLarge = (context2.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
            boolean isLarge = (context2.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
            // Three columns on large and extra-large screens, two otherwise
            if (isXLarge || isLarge) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
                this.recyclerView.addItemDecoration(new EqualGridSpacingDecoration(3, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            } else {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
                this.recyclerView.addItemDecoration(new EqualGridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0), -1);
            }
            this.recyclerView.setHasFixedSize(true);
            this.adapter = new GalleryAdapter(this.context, this.items, this);
            this.recyclerView.setAdapter(this.adapter);
            loadGalleryImages();
            this.backButton.setOnClickListener(new GalleryActionClickListener(this));
            // capacity is read after the scan has started, which is enough because it is used only
            // when a folder is opened.
            Bundle extras = getIntent().getExtras();
            // The extra replaces the default of 1 only when present and non-null. getInt returns 0
            // if the extra holds a non-int value.
            if (!(extras == null || extras.get("capacity") == null)) {
                this.capacity = extras.getInt("capacity");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
