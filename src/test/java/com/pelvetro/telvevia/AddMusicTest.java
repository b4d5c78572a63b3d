/*
 * Robolectric tests of the add-music and search screens, run on real MP3s made with ffmpeg and
 * measured with ffprobe as external processes. AudioStore is registered under the media authority,
 * so MediaStore audio queries reach its rows. setUp clears those rows and deletes temp.mp3;
 * addTrack writes a tone file, adds its row and registers its length with ShadowMediaPlayer. Tests
 * tap views laid out with row, and wait for background work with AppHost.idleUntil, which takes a
 * condition and a timeout in milliseconds.
 */
package com.pelvetro.telvevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.telvevia.activity.AddAudioActivity;
import com.pelvetro.telvevia.activity.SearchAudioActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.AudioFormat;
import app.media.MediaReader;
import app.model2.AudioItem;
import app.storage.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding music from the device's audio, and the audio search. */
@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's MediaStore audio table (the host's part): one row per MP3 the test made. */
    public static class AudioStore extends ContentProvider {
        /**
         * Static, so the provider Robolectric builds and the test code share one table; setUp
         * clears it so rows do not pass from test to test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored, so rows come back in insertion
            // order; tests must add tracks already in title order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    // Each row is {title, path, duration}, and any column other than TITLE or DATA
                    // gets the duration.
                    builder.add(column.equals(MediaStore.Audio.Media.TITLE) ? row[0] : column.equals(MediaStore.Audio.Media.DATA) ? row[1] : row[2]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        AudioStore.rows.clear();
        // temp.mp3 lives outside the JUnit TemporaryFolder, so it is removed here to stop a clip
        // from an earlier test from passing a check.
        new File(StorageUtils.tempAudioDir, "temp.mp3").delete();
        ProviderInfo info = new ProviderInfo();
        // media is the MediaStore authority, so resolver queries on EXTERNAL_CONTENT_URI are
        // answered by AudioStore.
        info.authority = "media";
        Robolectric.buildContentProvider(AudioStore.class).create(info);
    }

    /** Makes an MP3 of the given seconds with Debian's ffmpeg and lists it in the MediaStore, in title order. */
    File addTrack(String title, int seconds) throws Exception {
        File file = new File(tmp.getRoot(), title + ".mp3");
        // sine=d=N makes an N-second tone from the lavfi source; run fails the test if ffmpeg
        // exits non-zero.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, file.getPath());
        // Stored in milliseconds like the MediaStore column, e.g. 3 seconds gives 3000L.
        AudioStore.rows.add(new Object[]{title, file.getPath(), seconds * 1000L});
        // A 2-second track registers 2000 ms, which the search test later reads back as the seek
        // bar maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Lays the list out as the screen would and returns the view of the row. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView under Robolectric has no rows until it is measured and laid out. A 1000
        // by 3000 area leaves room for every row, so findViewHolderForAdapterPosition finds a
        // holder and does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addMusicWritesTheChosenClipAndReturns() throws Exception {
        addTrack("Alpha", 2);
        File beta = addTrack("Beta", 3);
        AddAudioActivity screen = Robolectric.buildActivity(AddAudioActivity.class, new Intent()).setup().get();
        // Once both rows have loaded, the first in title order is already the selection.
        assertTrue(AppHost.idleUntil(() -> screen.audioAdapter.getItemCount() == 2, 5000));
        assertEquals("Alpha", screen.selectedText.getText().toString());

        // Row 1 is Beta, the second track in title order.
        row(screen.audioRecycler, 1).performClick();
        assertEquals("Beta", screen.selectedText.getText().toString());
        screen.addButton.performClick();
        // The read and write run on other threads, so the test waits up to 10 seconds for the
        // activity to finish.
        assertTrue(AppHost.idleUntil(screen::isFinishing, 10000));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File out = new File(StorageUtils.tempAudioDir, "temp.mp3");
        AudioFormat written = (AudioFormat) MediaReader.open(out.getPath(), null);
        AudioFormat source = (AudioFormat) MediaReader.open(beta.getPath(), null);
        // Equal frame counts show the whole track was written, from frame 0 to the end.
        assertEquals(source.getFrameCount(), written.getFrameCount());
        assertEquals(out.getPath(), MyApplication.instance.selectedAudio.filePath);
        assertEquals(source.getDurationMs(source.getFrameCount()), MyApplication.instance.selectedAudio.duration);
    }

    @Test
    public void searchFiltersPlaysAndReturnsTheTappedTrack() throws Exception {
        addTrack("Rain", 1);
        addTrack("Sea", 2);
        File sun = addTrack("Sun", 3);
        AddAudioActivity add = Robolectric.buildActivity(AddAudioActivity.class, new Intent()).setup().get();
        assertTrue(AppHost.idleUntil(() -> add.audioAdapter.getItemCount() == 3, 5000));
        add.searchButton.performClick();
        // The search screen is built from the intent the add screen sent, so it gets the same
        // three tracks.
        Intent sent = shadowOf(add).getNextStartedActivityForResult().intent;
        ActivityController<SearchAudioActivity> controller = Robolectric.buildActivity(SearchAudioActivity.class, sent).setup();
        SearchAudioActivity search = controller.get();
        SearchAudioActivity.AudioAdapter adapter = search.audioAdapter;

        // s matches Sea and Sun, ignoring case, but not Rain.
        search.searchEdit.setText("s");
        assertEquals(2, adapter.getItemCount());
        assertEquals("Sea", ((TextView) row(search.audioRecycler, 0).findViewById(R.id.txtAudioName)).getText().toString());

        row(search.audioRecycler, 0).findViewById(R.id.ivPlayPause).performClick();
        MediaPlayer first = adapter.mediaPlayer;
        SeekBar bar = row(search.audioRecycler, 0).findViewById(R.id.sbProgress);
        // Advances the main looper by one second of playback; the bar maximum is the 2000 ms that
        // addTrack registered for Sea.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(first.isPlaying());
        assertEquals(2000, bar.getMax());
        assertTrue(bar.getProgress() >= 900);
        row(search.audioRecycler, 0).findViewById(R.id.ivPlayPause).performClick();
        assertFalse(first.isPlaying());
        // After the pause the bar must stay put while time passes, which shows its updates stop
        // with playback.
        int paused = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(paused, bar.getProgress());

        row(search.audioRecycler, 1).findViewById(R.id.ivPlayPause).performClick();
        MediaPlayer second = adapter.mediaPlayer;
        // Playing another row releases the first player (END state) before the second one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());

        // A tap on the row itself, not on its play button, returns that track and finishes the
        // screen.
        row(search.audioRecycler, 1).performClick();
        assertTrue(search.isFinishing());
        // Pausing the search screen releases the player that is still in use.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        Intent result = shadowOf(search).getResultIntent();
        // Sun comes back as position 2, its index in the full list, although it was row 1 of the
        // filtered view.
        assertEquals(2, result.getIntExtra("position", -1));
        assertEquals(sun.getPath(), result.getStringExtra("path"));

        // Passing the result back to the add screen makes Sun its selection.
        shadowOf(add).receiveResult(sent, shadowOf(search).getResultCode(), result);
        assertEquals("Sun", add.selectedText.getText().toString());
        assertEquals(sun.getPath(), add.selectedAudio.filePath);
    }

    /** Only MP3 files that exist can be cut: a device with just a WAV and a vanished MP3 shows the empty view. */
    @Test
    public void noUsableAudioShowsTheEmptyView() throws Exception {
        File wav = new File(tmp.getRoot(), "Voice.wav");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=1", wav.getPath());
        AudioStore.rows.add(new Object[]{"Voice", wav.getPath(), 1000L});
        // Gone is listed in the store but deleted from disk, so only the existence check drops it.
        addTrack("Gone", 1).delete();
        AddAudioActivity screen = Robolectric.buildActivity(AddAudioActivity.class, new Intent()).setup().get();
        // The loading bar going away marks the end of loading, even when no row appears.
        assertTrue(AppHost.idleUntil(() -> screen.loadingProgress.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, screen.audioRecycler.getVisibility());
        assertEquals("", screen.selectedText.getText().toString());
    }

    @Test
    public void addShowsTheErrorOfAFailedReadOrWriteAndStays() throws Exception {
        File broken = addTrack("Broken", 1);
        // Fills the file with zeros, so it holds no MP3 data and reading it fails.
        java.nio.file.Files.write(broken.toPath(), new byte[4096]);
        addTrack("Tone", 1);
        AddAudioActivity screen = Robolectric.buildActivity(AddAudioActivity.class, new Intent()).setup().get();
        assertTrue(AppHost.idleUntil(() -> screen.audioAdapter.getItemCount() == 2, 5000));
        // Broken is row 0, so it is the first selection, and the first Add reads it and fails.
        assertEquals("The audio clip could not be saved.", addAndWaitForError(screen));

        row(screen.audioRecycler, 1).performClick();
        File out = new File(StorageUtils.tempAudioDir, "temp.mp3");
        // A directory at temp.mp3's path makes the write fail after a successful read.
        out.delete();
        assertTrue(out.mkdirs());
        assertEquals("The audio clip could not be saved.", addAndWaitForError(screen));

        out.delete();
        // /dev/full accepts the open but fails every write with no space left, which gives the
        // free-space message.
        java.nio.file.Files.createSymbolicLink(out.toPath(), new File("/dev/full").toPath());
        assertEquals("There is not enough free space on the device to save the audio clip.", addAndWaitForError(screen));
        assertFalse(screen.isFinishing());
    }

    /** Taps Add (a second apart, as a user would) and returns the message of the dialog that follows. */
    static String addAndWaitForError(AddAudioActivity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Kept so the wait can tell a new dialog from the one shown before the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.addButton.performClick();
        // The new dialog must be the AppCompat AlertDialog that showError builds, which rules out
        // the ProgressDialog that Add shows first.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000));
        assertFalse(screen.progressDialog.isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** MP3 by frames: the count and length match ffprobe's (MPEG1 and MPEG2 rates), and a written range re-reads as that many frames. */
    @Test
    public void mp3FramesAreCountedAndARangeIsWritten() throws Exception {
        // 44100 Hz is an MPEG-1 rate and 22050 Hz an MPEG-2 rate, so both header kinds are
        // covered.
        for (String rate : new String[]{"44100", "22050"}) {
            File mp3 = new File(tmp.getRoot(), rate + ".mp3");
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=2", "-ar", rate, mp3.getPath());
            // The code reads probe[0] as the duration in seconds and probe[1] as the packet count,
            // one packet per MP3 frame.
            String[] probe = run("ffprobe", "-v", "error", "-count_packets", "-show_entries",
                    "stream=nb_read_packets,duration", "-of", "csv=p=0", mp3.getPath()).trim().split(",");
            AudioFormat audio = (AudioFormat) MediaReader.open(mp3.getPath(), null);
            assertEquals(Integer.parseInt(probe[1]), audio.getFrameCount());
            // Seconds times 1000 gives milliseconds, with one millisecond of slack.
            assertEquals(Double.parseDouble(probe[0]) * 1000, audio.getDurationMs(audio.getFrameCount()), 1);

            File part = new File(tmp.getRoot(), rate + "-part.mp3");
            // Writes 25 frames from frame 10 on; the re-read must count exactly 25 and keep the
            // sample rate.
            audio.writeFile(part, 10, 25);
            AudioFormat reread = (AudioFormat) MediaReader.open(part.getPath(), null);
            assertEquals(25, reread.getFrameCount());
            assertEquals(Integer.parseInt(rate), reread.sampleRate);
        }
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a failing tool's message becomes the assertion message
        // when the exit code is not 0.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor, so the process cannot stall on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static SearchAudioActivity search(Object[]... tracks) {
        ArrayList<AudioItem> items = new ArrayList<>();
        for (Object[] track : tracks) {
            AudioItem item = new AudioItem();
            item.title = (String) track[0];
            // Paths are built from titles and point at no real files; the tests that use this
            // helper check only filtering and text.
            item.filePath = "/music/" + track[0] + ".mp3";
            item.duration = (Long) track[1];
            items.add(item);
        }
        return Robolectric.buildActivity(SearchAudioActivity.class,
                new Intent().putExtra("mMusicDatas", items)).setup().get();
    }

    /** The filter keeps the titles that contain the text in any case, skips untitled rows, and an empty text shows all again. */
    @Test
    public void searchFilterMatchesTitlesIgnoringCase() {
        // The row with a null title must be skipped by the filter, yet it still shows when the
        // text is empty, giving 4 rows.
        SearchAudioActivity screen = search(new Object[]{"Morning Song", 1000L}, new Object[]{"evening song", 1000L},
                new Object[]{null, 1000L}, new Object[]{"Rain", 1000L});
        screen.searchEdit.setText("SONG");
        assertEquals(2, screen.audioAdapter.getItemCount());
        // List order is kept, so evening song stays after Morning Song.
        assertEquals("evening song", screen.audioAdapter.musicList.get(1).title);
        screen.searchEdit.setText("x");
        assertEquals(0, screen.audioAdapter.getItemCount());
        screen.searchEdit.setText("");
        assertEquals(4, screen.audioAdapter.getItemCount());
    }

    /** Durations: minutes and seconds on the search rows, hours only when there are any on the add rows. */
    @Test
    public void durationTextShowsMinutesAndSeconds() {
        SearchAudioActivity screen = search(new Object[]{"Short", 125000L}, new Object[]{"Long", 6000000L});
        // 125000 ms is 2 minutes 5 seconds, shown as 02:05.
        assertEquals("02:05", ((TextView) row(screen.audioRecycler, 0).findViewById(R.id.txtDuration)).getText().toString());
        // 6000000 ms is 100 minutes; the search rows do not roll over into hours, so they show
        // 100:00.
        assertEquals("100:00", ((TextView) row(screen.audioRecycler, 1).findViewById(R.id.txtDuration)).getText().toString());
        assertEquals("01:05", StorageUtils.formatDuration(65000));
        // 3725000 ms is 1 hour 2 minutes 5 seconds, so formatDuration adds the hour part: 1:02:05.
        assertEquals("1:02:05", StorageUtils.formatDuration(3725000));
    }
}
