/*
 * Queries the device media store on a background thread for one page of images whose path contains
 * folderFilter and fills imageList with ImageItem entries. On the UI thread it then appends them
 * to the activity's images list and switches between the grid and the empty-state text. Paging is
 * driven by the activity's scrollStep and scrollOffset fields, which must be set before execute.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.pelvetro.telvevia.activity.ImageDisplayActivity;

import app.model2.ImageItem;

import java.util.ArrayList;

/**
 * Loads one page of images from the media store; when online and banner ads
 * are enabled, a null entry is inserted as an ad slot every few items.
 */
public class ImageLoadTask extends AsyncTask {

    public final ImageDisplayActivity activity;
    public final String folderFilter;
    /**
     * Whatever this list holds when the task runs is appended to activity.images in onPostExecute,
     * together with the new page.
     */
    public final ArrayList imageList;

    public ImageLoadTask(ImageDisplayActivity activity, String folderFilter, ArrayList imageList) {
        this.activity = activity;
        this.folderFilter = folderFilter;
        this.imageList = imageList;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        Cursor cursor = null;
        try {
            final String[] columns = new String[]{
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, "_size"};

            // Paths are matched with SQL LIKE and % on both sides of folderFilter, so a filter of
            // Camera matches /sdcard/DCIM/Camera/a.jpg.
            final String condition = "_data like ? ";

            // The sort string carries the paging: with scrollStep 30 and scrollOffset 60 it
            // returns the 61st to 90th newest images by date taken.
            cursor = activity.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    condition, new String[]{"%" + folderFilter + "%"},
                    "datetaken DESC limit " + activity.scrollStep + " offset " + activity.scrollOffset);
            if (cursor != null) {
                cursor.moveToFirst();
            }
               do {
                    ImageItem item = new ImageItem();
                   item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                   item.picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                   item.size = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                   imageList.add(item);
                   // Connectivity counts as present if any network reports CONNECTED, and it is
                   // checked again for each row.
                   boolean isConnected = false;
                   ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                   if (connectivityManager != null) {
                       NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                       if (networkInfos != null) {
                           for (NetworkInfo networkInfo : networkInfos) {
                               if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                   isConnected = true;
                                   break;
                               }
                           }
                       }
                   }
                   if (isConnected) {
                       SharedPreferences sp = activity.context.getSharedPreferences("Video_Creator", Context.MODE_PRIVATE);
                       sp.edit();
                       if (sp.getString("status", "") != null && sp.getString("status", "").equals("true")) {
                           if (sp.getString("admob_ads", "") != null && sp.getString("admob_ads", "").equals("true")) {
                               if (sp.getString("admob_banner", "") != null && !sp.getString("admob_banner", "").equals("")) {
                                   // An ad slot goes in when the next index is a multiple of
                                   // pageSize: with pageSize 5, adding the 4th image makes size 4,
                                   // 5 % 5 == 0, so null lands at index 4, then at 9, 14 and so
                                   // on.
                                   if ((imageList.size() + 1) % activity.pageSize == 0) {
                                       imageList.add(null);
                                   }
                               }
                           } else if (sp.getString("fb_ads", "") != null && sp.getString("fb_ads", "").equals("true")) {
                               if (sp.getString("fb_banner", "") != null && !sp.getString("fb_banner", "").equals("")) {
                                   if ((imageList.size() + 1) % activity.pageSize == 0) {
                                       imageList.add(null);
                                   }
                               }
                           }
                       }
                   }
                } while (cursor.moveToNext());
                cursor.close();
        } catch (Exception e) {
            // Rows added before a failure stay in imageList and are still shown.
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override public void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.progressBar.setVisibility(View.GONE);
        activity.bottomProgressBar.setVisibility(View.GONE);
        activity.images.addAll(imageList);
        // The check uses the whole accumulated list, so an empty later page keeps earlier images
        // visible.
        if (activity.images.size() > 0) {
            activity.noDataText.setVisibility(View.GONE);
            activity.imageRecycler.setVisibility(View.VISIBLE);
            activity.imageAdapter.notifyDataSetChanged();
        } else {
            activity.imageRecycler.setVisibility(View.GONE);
            activity.noDataText.setVisibility(View.VISIBLE);
        }
    }
}
