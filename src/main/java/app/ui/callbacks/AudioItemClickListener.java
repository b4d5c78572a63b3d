/*
 * Click listener for one row of the audio list: on a tap it passes the row's file path and its
 * list position, as a decimal string, to the adapter's listener.
 */
package app.ui.callbacks;

import android.view.View;

import com.pelvetro.telvevia.activity.AddAudioActivity;

import app.model2.AudioItem;

public class AudioItemClickListener implements View.OnClickListener {
    public final AddAudioActivity.AudioListAdapter owner;
    public final AudioItem item;
    public final int position;

    public AudioItemClickListener(AddAudioActivity.AudioListAdapter owner, AudioItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onAudioSelected(item.filePath, String.valueOf(position));
    }
}
