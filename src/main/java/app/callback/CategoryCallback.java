/*
 * Callback interface that delivers a result as a pair of key and value strings.
 */
package app.callback;

public interface CategoryCallback {
    void onResult(String key, String value);
}
