/*
 * A lazily created singleton that drives ExoMediaPlayer from a background HandlerThread and acts
 * as the surface listener for the video view. The first available surface texture is kept
 * statically; any queued work is cleared, a release is queued, and then a prepare message builds
 * the player on the worker thread. Later textures are swapped for the kept one so playback keeps
 * its surface. Static helpers store data sources on the singleton's player, and seek on it or read
 * its position after casting it to ExoMediaPlayer.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import cn.jzvd.JZVideoPlayerManager;

public class VideoPlayerManager implements TextureView.SurfaceTextureListener
{

    public MediaPlayerBase player;

    public static AspectTextureView videoView;
    /**
     * Kept across view re-creation. While it is non-null, onSurfaceTextureDestroyed returns false,
     * so the TextureView does not release it.
     */
    public static SurfaceTexture surfaceTexture;
    public static VideoPlayerManager instance;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoRotation;


    public VideoHandler workerHandler;
    public Handler mainHandler;

    public HandlerThread playerThread;
    public static Surface surface;

    public VideoPlayerManager() {
        // Messages sent to workerHandler run in order on this thread, so a release queued before a
        // prepare finishes first.
        playerThread = new HandlerThread("JiaoZiVideoPlayer");
        playerThread.start();
        workerHandler = new VideoHandler(playerThread.getLooper());
        mainHandler = new Handler();
        // The field is always null in a new object, so each instance starts with its own
        // ExoMediaPlayer.
        if (player == null)
            player = new ExoMediaPlayer();
    }

    public static void setMediaArgs(Object[] args) {
        getInstance().player.dataSourceObjects = args;
    }

    public static void setDataSource(Object dataSource) {
        getInstance().player.currentDataSource = dataSource;
    }

    public static Object getDataSource() {
        return getInstance().player.currentDataSource;
    }

    public static void seekTo(long time) {
        ExoMediaPlayer player = (ExoMediaPlayer) getInstance().player;
        // Mirrors ExoMediaPlayer.seekTo and shares its lastSeekPosition, so a repeated position is
        // skipped through either path.
        if (time != player.lastSeekPosition) {
            player.player.seekTo(time);
            player.lastSeekPosition = time;
            JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance = time;
        }
    }

    public static long getCurrentPosition() {
        ExoMediaPlayer player = (ExoMediaPlayer) getInstance().player;
        return player.player != null ? player.player.getCurrentPosition() : 0L;
    }

    /**
     * The first call builds the worker thread, the handlers and the player.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null)
            instance = new VideoPlayerManager();
        return instance;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        JZVideoPlayerManager.getCurrentJzvd().hashCode();
        if (surfaceTexture == null) {
            //第一次创建的时候
            surfaceTexture = surface;
            // Clears queued work and queues a release ahead of the prepare, so any older player is
            // released before a new one is built.
            stopPlayback();
            Message message = new Message();
            message.what = VideoHandler.HANDLER_PREPARE;
            workerHandler.sendMessage(message);
        } else {
            // The kept texture is reattached to the view in place of the new one, so the existing
            // player output stays visible.
            videoView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    public void stopPlayback() {
        // A null token removes every pending callback and message, including a queued prepare.
        workerHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.what = VideoHandler.HANDLER_RELEASE;
        workerHandler.sendMessage(msg);
    }

    public class VideoHandler extends Handler {
        static final int HANDLER_PREPARE = 0;
        static final int HANDLER_SETDISPLAY = 1;
        static final int HANDLER_RELEASE = 2;

        public VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PREPARE:
                    // Resets the recorded size, then builds the player on this worker thread. That
                    // thread also receives the player's callbacks and hosts its progress handler.
                    videoWidth = 0;
                    videoHeight = 0;
                    ((ExoMediaPlayer) player).prepare();
                    break;
                case HANDLER_SETDISPLAY:
                    break;
                case HANDLER_RELEASE:
                    // Repeats ExoMediaPlayer.release, but runs it here on the worker thread.
                    ExoMediaPlayer mediaPlayer = (ExoMediaPlayer) player;
                    SimpleExoPlayer player = mediaPlayer.player;
                    if (player != null) {
                        player.release();
                    }
                    Handler handler = mediaPlayer.handler;
                    if (handler != null) {
                        handler.removeCallbacks(mediaPlayer.progressUpdater);
                    }
                    break;
            }
        }
    }
}
