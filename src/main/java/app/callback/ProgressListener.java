package app.callback;

public interface ProgressListener {
         void onDragX(float distanceX);
         void onDragY(float offsetY);
         void onTitle(String title);
}
