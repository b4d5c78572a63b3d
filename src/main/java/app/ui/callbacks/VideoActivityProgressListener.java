/*
 * Statistics callback for mobile-ffmpeg that wraps each report in a VideoProgressTask and adds it
 * to VideoActivity.taskQueue, instead of handling the report here.
 */
package app.ui.callbacks;

import com.pelvetro.telvevia.activity.VideoActivity;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

/**
 * Holds the activity that VideoProgressTask reads the progress listener from.
 */
public class VideoActivityProgressListener implements StatisticsCallback {
    public final VideoActivity activity;

    public VideoActivityProgressListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply(Statistics statistics) {
        VideoActivity.taskQueue.add(new VideoProgressTask(this, statistics));
    }
}
