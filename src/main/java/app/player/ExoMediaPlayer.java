package app.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import c.f.b.b.a0;
import c.f.b.b.b0;
import c.f.b.b.i0.i_2;
import c.f.b.b.i0.k_2;
import c.f.b.b.i0.s;
import c.f.b.b.m0.n;
import c.f.b.b.u;
import c.f.b.b.v;
import c.f.b.c.f.a.i7;

import com.pelvetro.telvevia.R;

public class ExoMediaPlayer extends MediaPlayerBase implements v.a_2, c.f.b.b.o0.g_2 {
    public String tag = "JZExoPlayer";
    public a0 player;
    public Handler handler;
    public Runnable progressUpdater;
    public k_2 mediaSource;
    public long lastSeekPosition = 0;

    public ExoMediaPlayer() {
    }

    protected void prepare() {
        this.handler = new Handler();
        Context context = i7.b().getContext();
        c.f.b.b.m0.l_2 bandwidthMeter = new c.f.b.b.m0.l_2();
        c.f.b.b.k0.a_2.a_3 videoTrackSelectionFactory = new c.f.b.b.k0.a_2.a_3(bandwidthMeter);
        c.f.b.b.k0.c_2 trackSelector = new c.f.b.b.k0.c_2(videoTrackSelectionFactory);
        c.f.b.b.m0.j_2 allocator = new c.f.b.b.m0.j_2(true, 65536);
        c.f.b.b.c_2 loadControl = new c.f.b.b.c_2(allocator, 360000, 600000, 1000, 5000, -1, false);
        c.f.b.b.e_2 renderersFactory = new c.f.b.b.e_2(context);
        this.player = new a0(renderersFactory, trackSelector, loadControl);
        String appName = context.getResources().getString(R.string.app_name);
        String versionName = "?";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays "?"
        }
        String userAgent = String.format("%s/%s (Linux;Android %s) %s", appName,
                versionName, Build.VERSION.RELEASE, "ExoPlayerLib/2.7.3");
        n dataSourceFactory = new n(context, userAgent);
        String url = this.dataSource.toString();
        if (url.contains(".m3u8")) {
            c.f.b.b.i0.w.b_2 factory = new c.f.b.b.i0.w.b_2(dataSourceFactory);
            this.mediaSource = new c.f.b.b.i0.w.j_2(Uri.parse(url), factory, c.f.b.b.i0.w.f_2.a,
                    new c.f.b.b.i0.d_2(), 3, this.handler, null, new c.f.b.b.i0.w.r.d_2(), false, null);
        } else {
            Uri uri = Uri.parse(url);
            c.f.b.b.f0.c_2 extractorsFactory = new c.f.b.b.f0.c_2();
            this.mediaSource = new i_2(uri, dataSourceFactory, extractorsFactory, -1, null, null, null,
                    1048576, null);
        }

        this.player.d.add(this);
        this.player.b_4.a(this);
        this.player.b_4.a(this.mediaSource);
        this.player.b_4.a(true);
        this.progressUpdater = new ProgressUpdater();
        if (VideoPlayerManager.surfaceTexture != null) {
            if (VideoPlayerManager.surface != null) {
                VideoPlayerManager.surface.release();
            }

            VideoPlayerManager.surface = new Surface(VideoPlayerManager.surfaceTexture);
            a0 mediaPlayer = ((ExoMediaPlayer) VideoPlayerManager.getInstance().player).player;
            mediaPlayer.d();
            mediaPlayer.a(VideoPlayerManager.surface, false);
        }

    }

    @Override
    public void a(int state) {
    }

    @Override
    public void a(boolean playWhenReady, int state) {
        String.valueOf(playWhenReady);
        VideoPlayerManager.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (i7.b() != null) {

                    switch (state) {
                        case 2:
                            ExoMediaPlayer.this.handler.post(ExoMediaPlayer.this.progressUpdater);
                            break;
                        case 3:
                            if (playWhenReady) {
                                VideoEngine engine = i7.b();
                                engine.hashCode();
                                long pendingSeekPosition = engine.pendingSeekPosition;
                                if (pendingSeekPosition != 0L) {
                                    VideoPlayerManager.seekTo(pendingSeekPosition);
                                    engine.pendingSeekPosition = 0L;
                                } else {
                                    Context context = engine.getContext();
                                    Object currentUrl = i7.a(engine.dataSources, engine.currentDataSourceIndex);
                                    long savedPosition;
                                    if (!VideoEngine.saveProgress) {
                                        savedPosition = 0L;
                                    } else {
                                        savedPosition = context.getSharedPreferences("JZVD_PROGRESS", 0)
                                                .getLong("newVersion:" + currentUrl.toString(), 0L);
                                    }
                                    if (savedPosition != 0L) {
                                        VideoPlayerManager.seekTo(savedPosition);
                                    }
                                }
                                engine.onPrepared();
                            }
                            break;
                        case 4:
                            i7.b().onCompletion();
                    }

                }
            }
        });
    }

    @Override
    public void a(b0 timeline, Object manifest, int reason) {
    }

    @Override
    public void a(s trackGroups, c.f.b.b.k0.g_2 trackSelections) {
    }

    @Override
    public void a(u playbackParameters) {
    }

    @Override
    public void a(c.f.b.b.f_2 error) {
        error.toString();
        VideoPlayerManager.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (i7.b() != null) {
                    VideoEngine engine = i7.b();
                    engine.hashCode();
                    engine.onError();
                    if (engine.isCurrentPlayer()) {
                        VideoPlayerManager.getInstance().stopPlayback();
                    }
                }
            }
        });
    }

    @Override
    public void a() {}

    @Override
    public void b() {
        VideoPlayerManager.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (i7.b() != null && i7.b() == null) {
                    throw null;
                }
            }
        });
    }

    @Override
    public void a(boolean isLoading) {
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        VideoPlayerManager.getInstance().videoWidth = width;
        VideoPlayerManager.getInstance().videoHeight = height;
        VideoPlayerManager.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (i7.b() != null) {
                    VideoEngine engine = i7.b();
                    engine.hashCode();
                    AspectTextureView videoView = VideoPlayerManager.videoView;
                    if (videoView != null) {
                        int videoRotation = engine.videoRotation;
                        if (videoRotation != 0) {
                            videoView.setRotation(videoRotation);
                        }
                        int videoWidth = VideoPlayerManager.getInstance().videoWidth;
                        int videoHeight = VideoPlayerManager.getInstance().videoHeight;
                        if (videoView.videoWidth != videoWidth || videoView.videoHeight != videoHeight) {
                            videoView.videoWidth = videoWidth;
                            videoView.videoHeight = videoHeight;
                            videoView.requestLayout();
                        }
                    }
                }

            }
        });
    }

    public class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            final int bufferedPercent = ExoMediaPlayer.this.player.b_4.b();
            VideoPlayerManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (i7.b() != null) {
                        i7.b().setBufferProgress(bufferedPercent);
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
