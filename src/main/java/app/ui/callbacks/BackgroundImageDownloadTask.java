/*
 * On a background thread, reads the whole image at the given URL into memory, writes it to a fixed
 * file in the temp video folder and puts that file's absolute path on the video activity's
 * bgImagePath field. The task returns null, so the activity gets the result only through that
 * field.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.pelvetro.telvevia.activity.VideoActivity;

import app.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the background image into the temp folder and stores its path.
 */
public class BackgroundImageDownloadTask extends AsyncTask {
    public final VideoActivity activity;
    public final String url;

    public BackgroundImageDownloadTask(VideoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            URL u = new URL(url);
            InputStream is = new BufferedInputStream(u.openStream());
            // The whole response is buffered in memory before any byte reaches disk.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) != -1) {
                os.write(bytes, 0, read);
            }
            os.close();
            is.close();
            byte[] result = os.toByteArray();
            // The file name is fixed, so each run overwrites the image saved by the previous run.
            String fileName = StorageUtils.getTempVideoDir() + File.separator + "bgImg.jpg";
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(result);
            fos.close();
            File f = new File(fileName);
            // The path is recorded only when the written file exists.
            if (f.exists()) {
                activity.bgImagePath = f.getAbsolutePath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An I/O failure clears the path, while a malformed URL or any other exception leaves
            // an earlier value in place.
            activity.bgImagePath = null;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
