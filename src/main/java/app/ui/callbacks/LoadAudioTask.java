/*
 * AsyncTask that fills the add-audio activity's audioList off the main thread. It picks the first
 * entry as the selection, or sets the path to "record" when the list is empty. onPreExecute hides
 * the list and shows the spinner. onPostExecute hides the spinner and sets up the selection and
 * menu when a file was chosen. It then shows either the list or the empty view.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.view.View;

import com.pelvetro.telvevia.activity.AddAudioActivity;

public class LoadAudioTask extends AsyncTask {

    public final AddAudioActivity activity;

    public LoadAudioTask(AddAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            // Appends to the existing list, so entries already present stay in it.
            activity.audioList.addAll(AddAudioActivity.loadAudioFiles(activity));
            if (activity.audioList.size() > 0) {
                activity.selectedAudio = activity.audioList.get(0);
                activity.selectedAudioPath = activity.selectedAudio.filePath;
            } else {
                // "record" marks that no file is selected; onPostExecute checks for this value.
                activity.selectedAudioPath = "record";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is returned even after an exception, so onPostExecute works with whatever was
        // loaded.
        return activity.audioList;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.loadingProgress.setVisibility(View.GONE);
        if (!activity.selectedAudioPath.equals("record")) {
            activity.setupSelectedAudio();
            activity.supportInvalidateOptionsMenu();
        }
        if (activity.audioList.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
            activity.audioRecycler.setVisibility(View.VISIBLE);
            activity.audioAdapter.notifyDataSetChanged();
        } else {
            activity.audioRecycler.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.audioRecycler.setVisibility(View.GONE);
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }
}
