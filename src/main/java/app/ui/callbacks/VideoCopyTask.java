/*
 * Copies sourceDir + fileName in 1 KB chunks to a new file named by
 * VideoActivity.buildVideoFileName inside folderPath, and stores the destination on
 * activity.savedVideoPath. doInBackground returns null on success or the caught exception.
 * onPostExecute uses that result to choose between a toast and moving on to the video list.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvetro.telvevia.activity.MyVideosActivity;
import com.pelvetro.telvevia.activity.VideoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the video into the target folder, then opens the video list.
 */
public class VideoCopyTask extends AsyncTask {
    public final VideoActivity activity;
    public final String folderPath;
    public final String fileName;
    public final String sourceDir;

    public VideoCopyTask(VideoActivity activity, String folderPath, String sourceDir, String fileName) {
        this.activity = activity;
        this.folderPath = folderPath;
        this.sourceDir = sourceDir;
        this.fileName = fileName;
    }

    @Override public Object doInBackground(Object[] params) {
        try {
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The parts are joined with no separator, so sourceDir must end with one, and the same
            // holds for folderPath on the next line.
            InputStream in = new FileInputStream(sourceDir + fileName);
            // The path is set before copying starts, so after a failure it can name a partial or
            // missing file.
            activity.savedVideoPath = folderPath + VideoActivity.buildVideoFileName(activity);
            OutputStream out = new FileOutputStream(activity.savedVideoPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return e;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    @Override public void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // A failed copy (its exception is the result) stays on this screen.
            if (result != null) {
                Toast.makeText(activity, "Something went wrong, Please try agin later", Toast.LENGTH_LONG).show();
                return;
            }
            // Scanning makes the new file visible to the media store; the completion callback is
            // empty, so navigation does not wait for the scan.
            MediaScannerConnection.scanFile(activity.activity, new String[]{
                    activity.savedVideoPath
                },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                    }
                });
            Intent intent = new Intent(activity.activity, MyVideosActivity.class);
            // These flags clear the task's back stack, so pressing back in the video list does not
            // return here; the extra tells the list which screen opened it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("from", "VideoActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
