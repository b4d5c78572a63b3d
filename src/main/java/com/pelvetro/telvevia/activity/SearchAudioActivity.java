/*
 * Lists audio items passed in through the launching intent, narrows them by title, and plays one
 * item at a time inside the list. The activity keeps the full list in audioList and gives
 * AudioAdapter a filtered list to show. The adapter owns a single MediaPlayer, the position that
 * player belongs to (playingPosition) and the bound row that shows it (currentHolder). A tap on a
 * row's play button goes to AudioViewHolder.onClick, which swaps the player and calls
 * updatePlayState; ProgressUpdater then keeps that row's seek bar in step. Filtering, pausing the
 * screen and recycling the playing row undo this state through stopPlayback or resetItem.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.AudioItem;
import app.ui.callbacks.AudioCompletionListener;
import app.ui.callbacks.SearchAudioItemClickListener;
import app.ui.callbacks.AudioSearchClearListener;
import app.ui.callbacks.AudioSearchWatcher;

import ads.AdLoader;
import ads.EqualGridSpacingDecoration;

import com.pelvetro.telvevia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchAudioActivity extends AppCompatActivity {

    public Activity activity;
    public EditText searchEdit;
    public RecyclerView audioRecycler;
    /**
     * Holds the full, unfiltered list; filter reads it and never changes it.
     */
    public ArrayList<AudioItem> audioList = new ArrayList<>();
    public TextView headerText;
    public ImageView backButton;
    public Toolbar toolbar;
    public RelativeLayout adContainer;
    public Context context;
    public AudioAdapter audioAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_audio);
        try {
            activity = this;
            context = this;
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    // The cast is unchecked; if the extra is absent the empty list from the field
                    // initializer stays, and a failed cast is only logged.
                    ArrayList<AudioItem> newArray = (ArrayList<AudioItem>) intent.getSerializableExtra("mMusicDatas");
                    if (newArray != null) {
                        audioList = newArray;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            headerText = findViewById(R.id.txtHeaderName);
            headerText.setText("Search Music");
            backButton = findViewById(R.id.imgBack);
            audioRecycler = findViewById(R.id.rvSearchAudio);
            searchEdit = findViewById(R.id.editSearch);
            adContainer = findViewById(R.id.relAdView);
            // A banner is loaded here and an interstitial at the end of setup, each through its
            // own AdLoader.
            AdLoader adLoader = new AdLoader();
            adLoader.showBanner(context, adContainer);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            audioRecycler.setLayoutManager(manager);
            audioRecycler.addItemDecoration(new EqualGridSpacingDecoration(1, getResources().getDimensionPixelSize(R.dimen._10sdp), true, 0));
            // The adapter gets audioList itself, not a copy, so both share one list until filter
            // gives the adapter a new one.
            audioAdapter = new AudioAdapter(audioList);
            audioRecycler.setAdapter(audioAdapter);
            backButton.setOnClickListener(new AudioSearchClearListener(this));
            searchEdit.addTextChangedListener(new AudioSearchWatcher(this));
            AdLoader adInter = new AdLoader();
            adInter.showInterstitial(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Releases the player whenever the screen leaves the foreground; the null check skips
            // the case where nothing was played or playback was already stopped.
            if (audioAdapter.mediaPlayer != null) {
                audioAdapter.stopPlayback();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Shows the rows whose title contains the text; an empty text shows them all again.
    public void filter(String text) {
        // Matching ignores case: "lo" keeps "Lovely Day" and "HELLO". Because || binds looser than
        // &&, an empty text keeps every item, including those with a null title, which are
        // otherwise dropped.
        ArrayList<AudioItem> filtered = new ArrayList<>();
        for (AudioItem item : audioList) {
            if (text.isEmpty() || item.title != null && item.title.toLowerCase().contains(text.toLowerCase())) {
                filtered.add(item);
            }
        }
        // Playback stops before the swap because playingPosition indexes the old list and would
        // point at another item afterwards.
        if (audioAdapter.mediaPlayer != null) {
            audioAdapter.stopPlayback();
        }
        audioAdapter.musicList = filtered;
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * playingPosition is -1 while no row owns the player; currentHolder becomes null once the
     * playing row is recycled, while the player itself can keep running.
     */
    public class AudioAdapter extends RecyclerView.Adapter {

        public Activity activity = SearchAudioActivity.this;
        public List<AudioItem> musicList;
        public int playingPosition;
        public MediaPlayer mediaPlayer;
        public AudioViewHolder currentHolder;
        public ProgressUpdater progressUpdater;

        public AudioAdapter(List<AudioItem> musicNames) {
            musicList = musicNames;
            playingPosition = -1;
            // One updater serves every row; its constructor argument is ignored.
            progressUpdater = new ProgressUpdater(null);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio_search, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            AudioViewHolder holder = (AudioViewHolder) viewHolder;
            try {
                // Holders are reused, so each bind either reattaches the playing row and redraws
                // its progress, or clears play state left from an earlier item.
                if (pos == playingPosition) {
                    currentHolder = holder;
                    updatePlayState();
                } else {
                    resetItem(holder);
                }
                AudioItem songItem = musicList.get(pos);
                if (songItem != null) {
                    // A null or empty field leaves whatever text the reused view already had.
                    if (songItem.title != null && !"".equals(songItem.title)) {
                        holder.titleText.setText(songItem.title);
                    }
                    if (songItem.thumbnailPath != null && !"".equals(songItem.thumbnailPath)) {
                        holder.artistText.setText(songItem.thumbnailPath);
                    }
                    if (songItem.duration > 0) {
                        // duration is in milliseconds: 125000 gives 2 minutes and 125 - 120 = 5
                        // seconds, shown as 02:05. Minutes are not folded into hours, so 6000000
                        // shows as 100:00.
                        String duration = "" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(songItem.duration),
                                TimeUnit.MILLISECONDS.toSeconds(songItem.duration)
                                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(songItem.duration)));
                        holder.durationText.setText("" + duration);
                    }
                    // The index passed is the item's place in the full audioList, not pos; the two
                    // differ while a filter is active.
                    holder.itemLayout.setOnClickListener(new SearchAudioItemClickListener(this, audioList.indexOf(songItem), songItem));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
            AudioViewHolder holder = (AudioViewHolder) viewHolder;
            try {
                // When the playing row scrolls away, its pending seek bar updates are cancelled
                // and currentHolder is cleared, which ends the ProgressUpdater chain; the row is
                // reattached in onBindViewHolder when it comes back.
                if (playingPosition == holder.getAdapterPosition()) {
                    resetItem(currentHolder);
                    currentHolder = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        /**
         * A null holder throws inside the try and is only logged.
         */
        public final void resetItem(AudioViewHolder holder) {
            try {
                holder.progressBar.removeCallbacks(progressUpdater);
                holder.progressBar.setEnabled(false);
                holder.progressBar.setProgress(0);
                holder.playPauseButton.setImageResource(R.drawable.jz_click_play_selector);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

            public ImageView playPauseButton;
            public LinearLayout itemLayout;
            public SeekBar progressBar;
            public TextView artistText;
            public TextView durationText;
            public TextView titleText;

            public AudioViewHolder(View view) {
                super(view);
                playPauseButton = (ImageView) view.findViewById(R.id.ivPlayPause);
                playPauseButton.setOnClickListener(this);
                progressBar = (SeekBar) view.findViewById(R.id.sbProgress);
                progressBar.setOnSeekBarChangeListener(this);
                artistText = (TextView) view.findViewById(R.id.txtArtistName);
                durationText = (TextView) view.findViewById(R.id.txtDuration);
                titleText = (TextView) view.findViewById(R.id.txtAudioName);
                itemLayout = view.findViewById(R.id.linAudioItem);
            }

            @Override
            public void onClick(View view) {
                try {
                    // Tapping the row that already owns the player toggles pause and play without
                    // reloading the file.
                    if (getAdapterPosition() == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        // For a new row, the old player is released and its row reset before a new
                        // player is made, so only one player is ever held.
                        playingPosition = getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (currentHolder != null) {
                                resetItem(currentHolder);
                            }
                            mediaPlayer.release();
                        }
                        currentHolder = this;
                        // The item's file path is the playback source. prepare() returns
                        // once the source is ready, so start() can follow at once. Any failure
                        // here is only logged.
                        String path = musicList.get(playingPosition).filePath;
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(AudioAdapter.this));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Runs on both branches so the icon and seek bar match the new state.
                    updatePlayState();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        // The seek bar counts milliseconds because updatePlayState sets its max to
                        // the duration, so progress goes straight to seekTo. The updater's own
                        // setProgress calls arrive with fromUser false and are ignored.
                        mediaPlayer.seekTo(progress);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        }

        // Moves the current item's seek bar along with playback every 100 ms.
        public class ProgressUpdater implements Runnable {
            public ProgressUpdater(AudioSearchClearListener audioSearchClearListener) {
            }

            @Override
            public void run() {
                try {
                    if (currentHolder != null) {
                        // Once currentHolder is null the chain stops. If the player was released
                        // or is null, the call throws, the exception is logged and no further run
                        // is posted.
                        currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                        currentHolder.progressBar.postDelayed(this, 100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Callers check mediaPlayer for null first; a null player would throw at release() and
         * skip the resets after it. currentHolder is left as it was.
         */
        public final void stopPlayback() {
            try {
                if (currentHolder != null) {
                    resetItem(currentHolder);
                }
                mediaPlayer.release();
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * While playing, the first ProgressUpdater run is posted 100 ms ahead and the pause icon
         * shown; when paused, pending runs are cancelled and the play icon shown. A null holder or
         * player is only logged.
         */
        public final void updatePlayState() {
            try {
                currentHolder.progressBar.setMax(mediaPlayer.getDuration());
                currentHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                currentHolder.progressBar.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    currentHolder.progressBar.postDelayed(progressUpdater, 100);
                    currentHolder.playPauseButton.setImageResource(R.drawable.jz_click_pause_selector);
                } else {
                    currentHolder.progressBar.removeCallbacks(progressUpdater);
                    currentHolder.playPauseButton.setImageResource(R.drawable.ic_play);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
