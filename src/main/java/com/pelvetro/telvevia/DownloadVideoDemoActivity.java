/*
 * Saves the video at the URI in the launching intent's data into StorageUtils.appDir, then hands
 * the saved file to the media scanner. onCreate starts the download at once if write access is
 * granted; otherwise it shows a non-cancelable dialog whose OK button runs
 * RequestStoragePermissionClickListener. onRequestPermissionsResult either starts the download or
 * offers Retry and Cancel, where Cancel closes the screen. DownloadTask reads the stream on a
 * background thread, publishes percent progress to the bar and reports the saved path, or a
 * failure, in the status text.
 */
package com.pelvetro.telvevia;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.storage.StorageUtils;
import telvevia.download.MediaScanCompletedListener;
import telvevia.download.RequestStoragePermissionClickListener;
import telvevia.download.RetryStoragePermissionClickListener;

/**
 * Downloads the video named by the intent's data URI into the app folder, once write access to
 * storage is granted, and has the media scanner index it.
 */
public class DownloadVideoDemoActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult acts only on results that carry this request code.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 123;

    public ProgressBar downloadProgress;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_demo);
        downloadProgress = findViewById(R.id.pbDownload);
        statusText = findViewById(R.id.txtDownloadStatus);
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            // setCancelable(false) keeps the dialog open until its button is pressed, so the
            // screen never sits idle without a way forward.
            new AlertDialog.Builder(this)
                    .setMessage("Storage access is needed to save the video.")
                    .setPositiveButton(android.R.string.ok, new RequestStoragePermissionClickListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("The video can't be saved without storage access.")
                        .setPositiveButton("Retry", new RetryStoragePermissionClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    public void startDownload() {
        Uri data = getIntent().getData();
        if (data != null) {
            // The URI is passed as a string and parsed again inside the task.
            new DownloadTask().execute(data.toString());
        } else {
            statusText.setText("No video to download");
        }
    }

    /**
     * Fetches the URL into StorageUtils.appDir under its last path segment; the result is the
     * saved file's path, or null when the download failed.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            statusText.setText("Downloading...");
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200, including redirects that were not followed, returns
                // null, which onPostExecute shows as "Download failed".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The file is named after the URL's last path segment; a path of /media/clip.mp4
                // saves clip.mp4, and an existing file with that name is overwritten.
                String name = Uri.parse(urls[0]).getLastPathSegment();
                if (name == null || name.isEmpty()) {
                    // With no usable segment, a name is built from the current time, for example
                    // video_<millis>.mp4.
                    name = "video_" + System.currentTimeMillis() + ".mp4";
                }
                // Creates the folder and any missing parents; its boolean result is ignored, so a
                // failure only shows up when the file is opened.
                StorageUtils.appDir.mkdirs();
                File outFile = new File(StorageUtils.appDir, name);
                // getContentLength returns -1 when the server sends no length, and progress is
                // then not published.
                long total = connection.getContentLength();
                long done = 0;
                // try-with-resources closes both streams even if a read or write throws.
                try (InputStream in = new BufferedInputStream(connection.getInputStream());
                     OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        if (total > 0) {
                            // The arithmetic is done in long so that done * 100 cannot overflow
                            // for large files; 4096 of 16384 bytes gives 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }
                return outFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    // Runs after either return, so the connection is released on success, on a
                    // non-200 status and on exceptions.
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the percent published from doInBackground.
            downloadProgress.setProgress(values[0]);
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            downloadProgress.setVisibility(View.GONE);
            if (path == null) {
                statusText.setText("Download failed");
                return;
            }
            statusText.setText(path);
            // Passing null mime types lets the scanner infer the type from the file extension.
            MediaScannerConnection.scanFile(DownloadVideoDemoActivity.this, new String[]{path}, null,
                    new MediaScanCompletedListener(this));
        }
    }
}
