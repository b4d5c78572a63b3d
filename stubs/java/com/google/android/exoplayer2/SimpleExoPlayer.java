// Stand-in for ExoPlayer 2.7's SimpleExoPlayer: a plain renderer stand-in, no decoding; Debian's ffprobe reads the media's size and length.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * prepare() reads the media with ffprobe on a worker thread, then reports STATE_READY and the
 * video size. While ready and playWhenReady is set, the position advances with the clock up to
 * the duration, where STATE_ENDED is reported. Every report arrives on the looper of the thread
 * that created the player.
 */
public class SimpleExoPlayer implements Player {
    private static final String FFPROBE = "/usr/bin/ffprobe";

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = this::reachEnd;

    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile boolean released;
    private volatile long durationMs = C.TIME_UNSET;
    // The position is positionMs at the clock time positionClockMs, advancing while playing.
    private volatile long positionMs;
    private volatile long positionClockMs;
    private int videoWidth;
    private int videoHeight;
    private float volume = 1f;
    private Surface surface;
    private boolean firstFrameRendered;
    private int prepareCount;
    private volatile Process probeProcess;

    /**
     * The renderers factory, track selector and load control are ignored in this stub, while
     * ExoPlayer's player builds its renderers and track selection from them.
     */
    protected SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.eventHandler = new Handler(looper);
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * This stub runs ffprobe on the source only to learn its length and video size. It never
     * reports onTimelineChanged or onTracksChanged, which ExoPlayer's player reports once the
     * media is prepared.
     */
    public void prepare(MediaSource mediaSource) {
        final int preparation = ++prepareCount;
        eventHandler.removeCallbacks(endOfMedia);
        positionMs = 0;
        positionClockMs = SystemClock.elapsedRealtime();
        durationMs = C.TIME_UNSET;
        firstFrameRendered = false;
        setState(STATE_BUFFERING);
        post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(true);
            }
        });
        final Uri uri = mediaSource.getUri();
        final String userAgent = mediaSource.getDataSourceFactory().getUserAgent();
        Thread probe = new Thread(() -> {
            try {
                final Probe result = probe(uri, userAgent);
                eventHandler.post(() -> {
                    if (!released && preparation == prepareCount) {
                        onProbed(result);
                    }
                });
            } catch (final IOException e) {
                eventHandler.post(() -> {
                    if (!released && preparation == prepareCount) {
                        onProbeFailed(e);
                    }
                });
            }
        }, "ExoPlayer:probe");
        probe.setDaemon(true);
        probe.start();
    }

    private void onProbed(final Probe result) {
        durationMs = result.durationMs;
        post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
        });
        positionClockMs = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        if (result.width > 0 && result.height > 0) {
            videoWidth = result.width;
            videoHeight = result.height;
            post(() -> {
                for (VideoListener listener : videoListeners) {
                    listener.onVideoSizeChanged(result.width, result.height, 0, result.pixelWidthHeightRatio);
                }
            });
            renderFirstFrame();
        }
        scheduleEnd();
    }

    private void onProbeFailed(IOException e) {
        final ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        this.positionClockMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || target < durationMs)) {
            setState(STATE_READY);
        }
        post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
        scheduleEnd();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        // Here the position moves with the elapsed-realtime clock alone, and the player never
        // returns to STATE_BUFFERING once ready, whereas ExoPlayer's player can stall and rebuffer
        // while loading.
        if (playWhenReady && playbackState == STATE_READY) {
            position += SystemClock.elapsedRealtime() - positionClockMs;
        }
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        return position;
    }

    /** The whole media is at hand once it has been read (READY or ENDED), none before. */
    @Override
    public int getBufferedPercentage() {
        // ExoPlayer reports the share actually loaded ahead of the position, while this stub knows
        // only all or nothing.
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? 100 : 0;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (surface == null) {
            firstFrameRendered = false;
        } else if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            renderFirstFrame();
        }
    }

    /**
     * The volume is only stored in this stub, since no audio is played. ExoPlayer applies it to
     * its audio renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void release() {
        released = true;
        eventHandler.removeCallbacksAndMessages(null);
        Process process = probeProcess;
        if (process != null) {
            process.destroy();
        }
        listeners.clear();
        videoListeners.clear();
        playbackState = STATE_IDLE;
        surface = null;
    }

    /**
     * Only the onRenderedFirstFrame report is made here and nothing is drawn to the surface,
     * whereas ExoPlayer decodes frames and draws them to it.
     */
    private void renderFirstFrame() {
        if (surface == null || firstFrameRendered || videoWidth == 0) {
            return;
        }
        firstFrameRendered = true;
        post(() -> {
            for (VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        });
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = playbackState;
        post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
            }
        });
    }

    // Listeners are always told through the looper, never from inside the call that caused it.
    private void post(Runnable report) {
        eventHandler.post(report);
    }

    private void scheduleEnd() {
        eventHandler.removeCallbacks(endOfMedia);
        if (playWhenReady && playbackState == STATE_READY && durationMs != C.TIME_UNSET) {
            eventHandler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void reachEnd() {
        if (playbackState != STATE_READY || !playWhenReady) {
            return;
        }
        long remaining = durationMs - getCurrentPosition();
        if (remaining > 0) {
            eventHandler.postDelayed(endOfMedia, remaining);
            return;
        }
        positionMs = durationMs;
        positionClockMs = SystemClock.elapsedRealtime();
        setState(STATE_ENDED);
    }

    private static final class Probe {
        long durationMs = C.TIME_UNSET;
        int width;
        int height;
        float pixelWidthHeightRatio = 1f;
    }

    // Reads the first video stream's size and the media's length; http reads go through the
    // JVM's proxy setting, as the library's HttpURLConnection-based data source would.
    private Probe probe(Uri uri, String userAgent) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(FFPROBE);
        command.add("-v");
        command.add("error");
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            if (userAgent != null) {
                command.add("-user_agent");
                command.add(userAgent);
            }
            String proxy = proxyFor(uri);
            if (proxy != null) {
                command.add("-http_proxy");
                command.add(proxy);
            }
        }
        command.add("-select_streams");
        command.add("v:0");
        command.add("-show_entries");
        command.add("stream=width,height,sample_aspect_ratio:format=duration");
        command.add("-of");
        command.add("default=noprint_wrappers=1");
        command.add(uri.toString());
        Process process = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectInput(new File("/dev/null"))
                .start();
        probeProcess = process;
        Probe result = new Probe();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq);
                String value = line.substring(eq + 1);
                try {
                    if (key.equals("width")) {
                        result.width = Integer.parseInt(value);
                    } else if (key.equals("height")) {
                        result.height = Integer.parseInt(value);
                    } else if (key.equals("duration")) {
                        result.durationMs = Math.round(Double.parseDouble(value) * 1000);
                    } else if (key.equals("sample_aspect_ratio")) {
                        String[] parts = value.split(":");
                        float ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
                        if (ratio > 0) {
                            result.pixelWidthHeightRatio = ratio;
                        }
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // "N/A" or "0:1": the value is unknown and keeps its default
                }
            }
        }
        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while reading " + uri, e);
        } finally {
            probeProcess = null;
        }
        if (exitCode != 0) {
            throw new IOException("cannot read " + uri + ": " + output.toString().trim());
        }
        return result;
    }

    private static String proxyFor(Uri uri) {
        try {
            for (Proxy proxy : ProxySelector.getDefault().select(new URI(uri.toString()))) {
                if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    return "http://" + address.getHostString() + ":" + address.getPort();
                }
            }
        } catch (java.net.URISyntaxException e) {
            // an address ProxySelector cannot parse is read directly
        }
        return null;
    }
}
