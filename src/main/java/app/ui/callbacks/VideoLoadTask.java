/*
 * Shows a spinner, collects video files under StorageUtils.appDir on a background thread into the
 * activity's videos list, then shows either the list or the empty-state text.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.view.View;

import com.pelvetro.telvevia.activity.MyVideosActivity;

import app.storage.StorageUtils;

/**
 * Collects the saved videos from the app folder and shows them.
 */
public class VideoLoadTask extends AsyncTask {


    public final MyVideosActivity activity;

    public VideoLoadTask(MyVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.videoRecycler.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Object doInBackground(Object[] params) {

        try {
            // Results are appended to the list, so entries already in it stay alongside the new
            // ones.
            activity.videos.addAll(activity.collectMediaFiles(StorageUtils.appDir, "video", activity));
        } catch (Exception e) {
            // A failure keeps whatever was added so far, and the UI step still runs.
            e.printStackTrace();
        }

        return activity.videos;
    }

    @Override public void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.progressBar.setVisibility(View.GONE);
        if (activity.videos.size() > 0) {
            activity.noDataText.setVisibility(View.GONE);
            activity.videoRecycler.setVisibility(View.VISIBLE);
            activity.myVideosAdapter.notifyDataSetChanged();
        } else {
            activity.videoRecycler.setVisibility(View.GONE);
            activity.noDataText.setVisibility(View.VISIBLE);
        }
    }
}
