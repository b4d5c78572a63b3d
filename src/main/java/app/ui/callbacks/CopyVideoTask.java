/*
 * AsyncTask that copies fileName from sourceDir into destDir under a name built by
 * VideoActivity.buildVideoFileName, then deletes the source file. The background step returns null
 * on success or the caught exception on failure. onPostExecute reads that result and either shows
 * a toast or scans the new file into the media store and opens MyVideosActivity. The activity's
 * savedVideoPath carries the written path from the background step to onPostExecute.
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

public class CopyVideoTask extends AsyncTask {
    public final VideoActivity activity;
    public final String destDir;
    public final String sourceDir;
    public final String fileName;

    public CopyVideoTask(VideoActivity activity, String destDir, String sourceDir, String fileName) {
        this.activity = activity;
        this.destDir = destDir;
        this.sourceDir = sourceDir;
        this.fileName = fileName;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            // The directory and file name are joined by plain concatenation, so sourceDir and
            // destDir must each end with a path separator.
            InputStream in = new FileInputStream(sourceDir + fileName);
            // Stored on the activity before writing, so onPostExecute scans the same path.
            activity.savedVideoPath = destDir + VideoActivity.buildVideoFileName(activity);

            OutputStream out = new FileOutputStream(activity.savedVideoPath);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();
            // The source is deleted only after the copy has been flushed and closed.
            new File(sourceDir + fileName).delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return e;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // A failed copy (its exception is the result) stays on this screen.
            if (result != null) {
                Toast.makeText(activity, "Something went wrong, Please try agin later", Toast.LENGTH_LONG).show();
                return;
            }
            MediaScannerConnection.scanFile(activity.activity, new String[]{activity.savedVideoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Intent intent = new Intent(activity.activity, MyVideosActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the current task's activities, so back
            // does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("from", "VideoActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
