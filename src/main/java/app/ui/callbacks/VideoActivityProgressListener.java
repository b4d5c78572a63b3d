package app.ui.callbacks;

import com.pelvetro.telvevia.activity.VideoActivity;

import encoder.VideoProgressListener;

/**
 * Holds the activity that VideoProgressTask reads settings from.
 */
public class VideoActivityProgressListener implements VideoProgressListener {
    public final VideoActivity activity;

    public VideoActivityProgressListener(VideoActivity activity) {
        this.activity = activity;
    }
}
