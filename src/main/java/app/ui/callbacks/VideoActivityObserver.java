/*
 * Log callback for the mobile-ffmpeg library that writes the text of each log message to the
 * Android debug log under the tag "VideoActivity".
 */
package app.ui.callbacks;

import android.util.Log;

import com.pelvetro.telvevia.activity.VideoActivity;

import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

public class VideoActivityObserver implements LogCallback {
    public final VideoActivity activity;

    public VideoActivityObserver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply(LogMessage message) {
        Log.d("VideoActivity", message.getText());
    }
}
