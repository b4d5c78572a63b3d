/*
 * Lets the user pick one music track and turns it into the audio file of the video being made.
 * onCreate wires the list, the toolbar buttons and a LoadAudioTask. A tap on a row
 * (onAudioSelected) or a result from SearchAudioActivity (onActivityResult) sets selectedAudio and
 * selectedAudioPath, then redraws the check marks. applySelectedAudio reads the chosen track on a
 * worker thread and hands its frames to an AudioWriteThread. onAudioWritten repoints the selection
 * at the written file and finishes with RESULT_OK, while a read failure shows an error dialog and
 * keeps the screen open.
 */
package com.pelvetro.telvevia.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.StringPairListener;
import app.media.AudioFormat;
import app.media.MediaReader;
import app.model2.AudioItem;
import app.storage.StorageUtils;
import app.ui.callbacks.AddAudioBackClickListener;
import app.ui.callbacks.AddAudioClickListener;
import app.ui.callbacks.AudioItemClickListener;
import app.ui.callbacks.AudioWriteThread;
import app.ui.callbacks.LoadAudioTask;
import app.util.SafeClickListener;

/**
 * Lists the device's music, lets the user pick a track (from the list or through
 * SearchAudioActivity) and, on Add, writes it as tempAudioDir/temp.mp3 for the video being made.
 */
public class AddAudioActivity extends AppCompatActivity implements StringPairListener {
    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    public static final int SEARCH_AUDIO_REQUEST = 102;

    /**
     * The adapter holds this same list object, so indexes from rows index straight into it; the
     * whole list is also sent to the search screen as the mMusicDatas extra.
     */
    public ArrayList<AudioItem> audioList = new ArrayList<>();
    /**
     * Null until a track is chosen; setupSelectedAudio and applySelectedAudio read its fields
     * directly, so they need a selection first.
     */
    public AudioItem selectedAudio;
    // "record" stands for no selection (see LoadAudioTask).
    public String selectedAudioPath = "record";
    /**
     * The reader of the last track opened by applySelectedAudio, assigned on its worker thread.
     */
    public MediaReader soundFile;
    /**
     * Bound to the main looper so worker threads can post progress and error dialogs to the UI
     * thread through it.
     */
    public Handler handler;
    /**
     * Created anew by each applySelectedAudio call; the tests check it is no longer showing once
     * an error dialog appears.
     */
    public ProgressDialog progressDialog;

    public Toolbar toolbar;
    public ImageView backButton;
    public ImageView searchButton;
    public TextView addButton;
    public TextView selectedText;
    public RecyclerView audioRecycler;
    public TextView emptyView;
    public ProgressBar loadingProgress;
    public AudioListAdapter audioAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio);
        handler = new Handler(Looper.getMainLooper());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton = findViewById(R.id.imgBack);
        searchButton = findViewById(R.id.imgSearch);
        addButton = findViewById(R.id.txtAdd);
        selectedText = findViewById(R.id.txtSelectedAudio);
        audioRecycler = findViewById(R.id.rvAudio);
        emptyView = findViewById(R.id.txtNoAudio);
        loadingProgress = findViewById(R.id.pbLoadAudio);

        audioRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioAdapter = new AudioListAdapter(audioList, this);
        audioRecycler.setAdapter(audioAdapter);

        backButton.setOnClickListener(new AddAudioBackClickListener(this));
        addButton.setOnClickListener(new AddAudioClickListener(this));
        // Sends the whole current list to the search screen, which returns the chosen track's path
        // and position to onActivityResult.
        searchButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(AddAudioActivity.this, SearchAudioActivity.class);
                intent.putExtra("mMusicDatas", audioList);
                startActivityForResult(intent, SEARCH_AUDIO_REQUEST);
            }
        });
        // Loads in the background; the tests expect the first track to become the selection, or
        // the empty view to show when no track qualifies.
        new LoadAudioTask(this).execute();
    }

    /**
     * The device's music files that AudioFormat can cut (MP3), sorted by title.
     */
    public static List<AudioItem> loadAudioFiles(Context context) {
        ArrayList<AudioItem> items = new ArrayList<>();
        List<String> extensions = Arrays.asList(AudioFormat.EXTENSIONS);
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };
        // Rows the provider flags as non-music (IS_MUSIC = 0) are left out, and the provider sorts
        // by title ascending.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor, as a query returns when the provider is unavailable, yields an empty list
        // instead of an exception.
        if (cursor == null) {
            return items;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing; the
            // finally block still closes the cursor.
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    continue;
                }
                // Takes the extension after the last dot of the lowercased name, e.g.
                // /music/Song.MP3 gives mp3. A name with no dot gives the whole name, because
                // lastIndexOf returns -1 and substring starts at 0; that value then fails the
                // extension check.
                String name = new File(path).getName().toLowerCase();
                String extension = name.substring(name.lastIndexOf('.') + 1);
                // Drops formats AudioFormat cannot handle, and files the MediaStore still lists
                // but that are gone from disk.
                if (!extensions.contains(extension) || !new File(path).exists()) {
                    continue;
                }
                AudioItem item = new AudioItem();
                item.filePath = path;
                item.title = cursor.getString(titleColumn);
                // Falls back to the file name, extension included, when the row has no title.
                if (item.title == null) {
                    item.title = new File(path).getName();
                }
                // Milliseconds as the MediaStore stores them, later shown through
                // StorageUtils.formatDuration.
                item.duration = cursor.getLong(durationColumn);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Shows the selected track and marks its row.
     */
    public void setupSelectedAudio() {
        selectedText.setText(selectedAudio.title);
        // Rows are checked by comparing paths, not positions, so the same file stays checked even
        // if row positions change.
        audioAdapter.selectedPath = selectedAudioPath;
        // Uses a full refresh because the position of the previously checked row is not kept, so
        // it cannot be updated alone.
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * A row of the list was tapped: it becomes the selection.
     */
    @Override
    public void onAudioSelected(String path, String position) {
        // The position arrives as a string and is parsed back to an index into audioList. A
        // non-numeric value throws NumberFormatException, and an out-of-range one throws
        // IndexOutOfBoundsException.
        selectedAudio = audioList.get(Integer.parseInt(position));
        selectedAudioPath = path;
        setupSelectedAudio();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_AUDIO_REQUEST && resultCode == RESULT_OK && data != null) {
            // The search list may be filtered, so its position is used only when the path is not
            // found in this list.
            String path = data.getStringExtra("path");
            // Defaults to -1 when the extra is missing; the bounds check below rejects that unless
            // the path is found.
            int index = data.getIntExtra("position", -1);
            // A path match wins over the returned position: if the search returns 5 but the path
            // sits at index 2 here, index 2 is used.
            for (int i = 0; i < audioList.size(); i++) {
                // Stored paths are never null (loadAudioFiles skips them), so a null path from the
                // intent matches nothing and the position is kept.
                if (audioList.get(i).filePath.equals(path)) {
                    index = i;
                    break;
                }
            }
            // An out-of-range position is ignored and the old selection stays.
            if (index >= 0 && index < audioList.size()) {
                onAudioSelected(audioList.get(index).filePath, String.valueOf(index));
                audioRecycler.scrollToPosition(index);
            }
        }
    }

    /**
     * Reads the selected track as frames, then writes the clip (all of its frames) to
     * tempAudioDir/temp.mp3 on an AudioWriteThread; the dialog shows the reading progress.
     */
    public static void applySelectedAudio(final AddAudioActivity activity) {
        // Path and title are captured on the calling thread before the worker starts, so a later
        // change of selection does not affect this run.
        final String sourcePath = activity.selectedAudio.filePath;
        final CharSequence label = activity.selectedAudio.title;
        StorageUtils.tempAudioDir.mkdirs();
        // The name is always the same, so each run overwrites the previous clip.
        final File outFile = new File(StorageUtils.tempAudioDir, "temp.mp3");

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setMessage("Preparing audio...");
        // Back cannot dismiss it; the catch below dismisses it when the read fails.
        activity.progressDialog.setCancelable(false);
        // Scale of 0 to 100: the reader's progress fraction is multiplied by 100, so 0.37 shows as
        // 37.
        activity.progressDialog.setMax(100);
        activity.progressDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Decoding the whole track is slow, so it runs off the main thread. The
                    // progress callback posts through the main-thread handler because dialog views
                    // must be changed on the UI thread.
                    activity.soundFile = MediaReader.open(sourcePath, new MediaReader.ProgressCallback() {
                        @Override
                        public boolean onProgress(final double progress) {
                            activity.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.progressDialog.setProgress((int) (progress * 100));
                                }
                            });
                            return true;
                        }
                    });
                    // A reader that is not an AudioFormat throws ClassCastException here, which
                    // the catch turns into the error dialog.
                    AudioFormat audio = (AudioFormat) activity.soundFile;
                    // The range is frame 0 through the frame count, so the whole track is written.
                    // The length passed on is the duration of those frames in milliseconds,
                    // truncated to int.
                    int frames = audio.getFrameCount();
                    new AudioWriteThread(activity, outFile.getAbsolutePath(), 0, frames,
                            (int) audio.getDurationMs(frames), label).start();
                } catch (final Exception e) {
                    activity.progressDialog.dismiss();
                    // Every read failure shows the same write_error text; the exception itself
                    // goes only to the log through showError.
                    final CharSequence message = activity.getResources().getText(R.string.write_error);
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError(activity, "ReadError", message, e);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The clip is written: the selection now stands for it (its file and length), and the caller
     * gets RESULT_OK.
     */
    public static void onAudioWritten(AddAudioActivity activity, CharSequence label, String outPath, File outFile, int duration) {
        // Changes the selected AudioItem in place, so the entry in audioList that it came from now
        // points at the written clip and has its length.
        activity.selectedAudio.filePath = outPath;
        activity.selectedAudio.duration = duration;
        // Only the result code is set, with no data intent.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public static void showError(AddAudioActivity activity, String tag, CharSequence message, Exception e) {
        // Logs only when there is an exception; a message-only error just shows the dialog.
        if (e != null) {
            Log.e(tag, message.toString(), e);
        }
        // The OK button has no listener and the dialog cannot be cancelled, so OK is the only way
        // to close it; the activity stays open.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    /**
     * The device's tracks; the row whose path is selectedPath is checked.
     */
    public static class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
        public List<AudioItem> items;
        public StringPairListener listener;
        /**
         * Null until a selection is made; then no row is checked, because equals(null) is false
         * for every path.
         */
        public String selectedPath;

        public AudioListAdapter(List<AudioItem> items, StringPairListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
            AudioItem item = items.get(position);
            holder.titleText.setText(item.title);
            holder.durationText.setText(StorageUtils.formatDuration(item.duration));
            // Set on every bind, so a recycled holder does not keep an old check mark.
            holder.selectedButton.setChecked(item.filePath.equals(selectedPath));
            // A new listener on each bind carries the item and its current position; the tests
            // show a row tap changes the activity's selection.
            holder.itemView.setOnClickListener(new AudioItemClickListener(this, item, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class AudioViewHolder extends RecyclerView.ViewHolder {
            public RadioButton selectedButton;
            public TextView titleText;
            public TextView durationText;

            public AudioViewHolder(View view) {
                super(view);
                selectedButton = view.findViewById(R.id.rbAudioSelected);
                titleText = view.findViewById(R.id.txtAudioName);
                durationText = view.findViewById(R.id.txtDuration);
            }
        }
    }
}
