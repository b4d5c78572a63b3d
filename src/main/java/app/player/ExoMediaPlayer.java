/*
 * Plays one video through ExoPlayer behind the JZ player library's media interface. prepare builds
 * a player for currentDataSource, choosing HLS for URLs that contain .m3u8 and an extractor source
 * otherwise; it then starts playback and attaches the saved surface texture. ExoPlayer callbacks
 * for state, seeks, errors and video size are posted to the library's main-thread handler and
 * forwarded to the current JZ player view, and each is skipped when no view is current.
 * ProgressUpdater reports the buffered percentage every 300 ms from buffering until the media is
 * fully buffered. lastSeekPosition suppresses repeated seeks to one position until the player
 * reports that the seek is done.
 */
package app.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;

import com.pelvetro.telvevia.R;

public class ExoMediaPlayer extends MediaPlayerBase implements Player.EventListener, com.google.android.exoplayer2.video.VideoListener {
    public String tag = "JZExoPlayer";
    /**
     * Created by prepare. start, pause, isPlaying, setSurface and setVolume dereference it without
     * a null check, so prepare must run first.
     */
    public SimpleExoPlayer player;
    /**
     * Bound to the looper of the thread that called prepare; the ProgressUpdater loop runs on it.
     */
    public Handler handler;
    public Runnable progressUpdater;
    public MediaSource mediaSource;
    /**
     * Holds the last position handed to seekTo. It is -1 after prepare or after a finished seek,
     * and at those points any position is accepted.
     */
    public long lastSeekPosition = 0;

    public ExoMediaPlayer() {
    }

    @Override
    public void prepare() {
        this.handler = new Handler();
        // A new video has no seek of its own yet.
        this.lastSeekPosition = -1;
        // A current JZ player view is required here, because its context supplies resources,
        // package info and the renderers.
        Context context = JZVideoPlayerManager.getCurrentJzvd().getContext();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // Keeps between 360 s and 600 s of media buffered, starts playback after 1 s of buffer,
        // and after 5 s when rebuffering, with no byte target and no time-over-size priority.
        DefaultLoadControl loadControl = new DefaultLoadControl(allocator, 360000, 600000, 1000, 5000, C.LENGTH_UNSET, false);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        this.player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
        String appName = context.getResources().getString(R.string.app_name);
        String versionName = "?";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays "?"
        }
        // The user agent is built from the app name, the app version (or "?"), the Android release
        // and a fixed library tag, and the data source factory sends it with its requests.
        String userAgent = String.format("%s/%s (Linux;Android %s) %s", appName,
                versionName, Build.VERSION.RELEASE, "ExoPlayerLib/2.7.3");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
        String url = this.currentDataSource.toString();
        // This is a plain substring test: any URL containing .m3u8 anywhere, even in its query, is
        // loaded as HLS.
        if (url.contains(".m3u8")) {
            this.mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url), this.handler, null);
        } else {
            Uri uri = Uri.parse(url);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            this.mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
        }

        // This object is registered for state, error, seek and video-size callbacks before the
        // player is prepared.
        this.player.addVideoListener(this);
        this.player.addListener(this);
        this.player.prepare(this.mediaSource);
        this.player.setPlayWhenReady(true);
        // The buffering branch of onPlayerStateChanged posts this runnable to the handler to start
        // the buffer-percentage loop.
        this.progressUpdater = new ProgressUpdater();
        // Reuses a surface texture kept by the media manager. The previous Surface is released,
        // the texture is wrapped in a new one, and it is given to the manager's current media
        // interface, which is cast to this class.
        if (JZMediaManager.savedSurfaceTexture != null) {
            if (JZMediaManager.surface != null) {
                JZMediaManager.surface.release();
            }

            JZMediaManager.surface = new Surface(JZMediaManager.savedSurfaceTexture);
            ((ExoMediaPlayer) JZMediaManager.instance().jzMediaInterface).player.setVideoSurface(JZMediaManager.surface);
        }

    }

    @Override
    public void start() {
        // Only playWhenReady is toggled here, so ExoPlayer keeps its buffer and position.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready intent rather than actual output, so it stays true while
        // buffering or after the media ends.
        return player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        // A seek to the same position as the last pending one is dropped; for example, two calls
        // with 5000 seek once. The position is also stored on the current view as seekToInAdvance.
        if (time != lastSeekPosition) {
            player.seekTo(time);
            lastSeekPosition = time;
            JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        // The null checks let release run before prepare, and removing the updater ends the
        // buffering loop.
        if (player != null) {
            player.release();
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 before prepare instead of failing.
        return player != null ? player.getCurrentPosition() : 0L;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0L;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        String.valueOf(playWhenReady);
        // ExoPlayer reports on the thread that created it, so the work is posted to the main
        // thread, where the current view is looked up again.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {

                    switch (state) {
                        // Buffering starts the percentage loop on the handler of the thread that
                        // ran prepare.
                        case Player.STATE_BUFFERING:
                            ExoMediaPlayer.this.handler.post(ExoMediaPlayer.this.progressUpdater);
                            break;
                        // This runs on each entry to the ready state, including after rebuffering
                        // or a seek, so the view can get onPrepared more than once. A ready state
                        // while paused is ignored.
                        case Player.STATE_READY:
                            if (playWhenReady) {
                                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
                            }
                            break;
                        case Player.STATE_ENDED:
                            JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
                    }

                }
            }
        });
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.toString();
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // Every playback error reaches the view as the same fixed code pair, so the
                    // cause is not passed on.
                    JZVideoPlayerManager.getCurrentJzvd().onError(1000, 1000);
                }
            }
        });
    }

    @Override
    public void onRenderedFirstFrame() {}

    @Override
    public void onSeekProcessed() {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // The player is there now: the same position may be asked for again, and a
                    // later prepared report does not seek back to it.
                    lastSeekPosition = -1;
                    JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance = 0;
                    JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The size is stored on the shared manager immediately, on the player's thread, and the
        // current view is then notified on the main thread.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
                }

            }
        });
    }

    /**
     * Polls the buffered percentage and reposts itself every 300 ms until it reaches 100. For
     * example, at 40 it runs again, and at 100 it removes itself.
     */
    public class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // Read on the handler's thread, then posted to the main thread so the view can be
            // updated there.
            final int bufferedPercent = ExoMediaPlayer.this.player.getBufferedPercentage();
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(bufferedPercent);
                    }
                }
            });
            if (bufferedPercent < 100) {
                ExoMediaPlayer.this.handler.postDelayed(ExoMediaPlayer.this.progressUpdater, 300L);
            } else {
                ExoMediaPlayer.this.handler.removeCallbacks(ExoMediaPlayer.this.progressUpdater);
            }

        }
    }
}
