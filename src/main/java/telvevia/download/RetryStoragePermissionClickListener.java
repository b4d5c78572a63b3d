/*
 * Dialog button listener that makes the same WRITE_EXTERNAL_STORAGE request for the download demo
 * activity. The answer comes back to its onRequestPermissionsResult under
 * STORAGE_PERMISSION_REQUEST.
 */
package telvevia.download;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.pelvetro.telvevia.DownloadVideoDemoActivity;

public class RetryStoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final DownloadVideoDemoActivity activity;

    public RetryStoragePermissionClickListener(DownloadVideoDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(activity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                DownloadVideoDemoActivity.STORAGE_PERMISSION_REQUEST);
    }
}
