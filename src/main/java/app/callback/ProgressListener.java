/*
 * Callback for a processing job that reports float progress values, an integer status, and the
 * path of the finished video.
 */
package app.callback;

public interface ProgressListener {
    void updateProgressBars(float completion);

    void onProcessProgress(float progress);

    void onProcessStatus(int status);

    void onVideoPathReady(String path);
}
