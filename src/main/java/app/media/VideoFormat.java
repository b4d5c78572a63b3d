/*
 * Reads a video's display size and length from its metadata with MediaMetadataRetriever. It swaps
 * the stored width and height when the rotation is a quarter turn. The retriever is released in a
 * finally block, and only after a successful read is the progress callback told the load is
 * complete. Missing metadata fields read as 0.
 */
package app.media;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Video reader: load takes the size, rotation and length from the file's metadata.
 */
public class VideoFormat extends MediaReader {
    public int width = 0;
    public int height = 0;
    public long durationMs = 0;

    public static ReaderFactory getFactory() {
        return new FormatFactory(new String[]{"mp4", "3gp", "mkv", "webm"}, VideoFormat::new);
    }

    @Override
    public void load(File file) {
        this.file = file;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the file cannot be opened, setDataSource throws. The finally block still releases
            // the retriever, and the exception then leaves load.
            retriever.setDataSource(file.getAbsolutePath());
            int storedWidth = intValue(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int storedHeight = intValue(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = intValue(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A video recorded in portrait is stored landscape with a rotation of 90 or 270.
            boolean turned = rotation == 90 || rotation == 270;
            // For example, a video stored at 1920x1080 with rotation 90 gives width 1080 and
            // height 1920.
            width = turned ? storedHeight : storedWidth;
            height = turned ? storedWidth : storedHeight;
            // The duration is parsed as an int in milliseconds and then widened to long.
            durationMs = intValue(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                // An error while releasing is only printed, so it cannot replace an exception
                // already thrown from the try block.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progressCallback != null) {
            progressCallback.onProgress(1.0);
        }
    }

    // Metadata the file lacks comes back as null.
    private static int intValue(String value) {
        // Surrounding whitespace is trimmed first. A value that is not a plain integer makes
        // parseInt throw NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int[] getDimensions() {
        return new int[]{width, height};
    }
}
