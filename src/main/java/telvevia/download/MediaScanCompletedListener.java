/*
 * Media scanner completion callback that does nothing when a scan finishes; the download task
 * passed to the constructor is not stored.
 */
package telvevia.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pelvetro.telvevia.DownloadVideoDemoActivity;

public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanCompletedListener(DownloadVideoDemoActivity.DownloadTask downloadTask) {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
