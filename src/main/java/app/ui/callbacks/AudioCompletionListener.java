/*
 * When a media player finishes playing, tells the search screen's audio adapter to stop playback,
 * so its play state resets without any user action.
 */
package app.ui.callbacks;

import android.media.MediaPlayer;

import com.pelvetro.telvevia.activity.SearchAudioActivity;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SearchAudioActivity.AudioAdapter adapter;

    public AudioCompletionListener(SearchAudioActivity.AudioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        adapter.stopPlayback();
    }
}
