/*
 * Callback that receives a selected audio entry as two strings, a key and a value.
 */
package app.callback;

public interface StringPairListener
{
    void onAudioSelected(String key, String value);
}
