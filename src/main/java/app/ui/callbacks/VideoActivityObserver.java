package app.ui.callbacks;

import com.pelvetro.telvevia.activity.VideoActivity;

import encoder.VideoActivityCallback;

/**
 * Holds the activity for the encoder callback.
 */
public class VideoActivityObserver implements VideoActivityCallback {
    public final VideoActivity activity;

    public VideoActivityObserver(VideoActivity activity) {
        this.activity = activity;
    }
}
