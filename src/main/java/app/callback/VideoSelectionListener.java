package app.callback;

public interface VideoSelectionListener {
    void onNamedValue(String videoName, String videoSize);
}
