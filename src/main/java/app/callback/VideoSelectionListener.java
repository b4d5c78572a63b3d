/*
 * Callback that receives a chosen video's path together with its position, which is passed as a
 * string.
 */
package app.callback;

public interface VideoSelectionListener {
    void onVideoSelected(String videoPath, String videoPosition);
}
