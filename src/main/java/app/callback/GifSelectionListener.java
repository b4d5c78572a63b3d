/*
 * Callback that receives the new position index when the selected item changes.
 */
package app.callback;

public interface GifSelectionListener
{
    void onIndexChanged(int position);
}
