/*
 * Reads a still image's width and height by decoding only its bounds, then reports the load as
 * complete in one step. It always counts as a single frame, and getDimensions returns width then
 * height.
 */
package app.media;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Still image reader: load decodes only the bounds, so width and height are known without
 * loading the pixels.
 */
public class ImageFormat extends MediaReader {
    public int width = 0;
    public int height = 0;

    public static ReaderFactory getFactory() {
        return new FormatFactory(new String[]{"jpg", "jpeg", "png", "bmp", "webp"}, ImageFormat::new);
    }

    @Override
    public void load(File file) {
        this.file = file;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight. If the file cannot be decoded, both stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
        if (progressCallback != null) {
            // Progress is reported once, after the bounds are read, because there is no partial
            // progress to give.
            progressCallback.onProgress(1.0);
        }
    }

    @Override
    public int getFrameCount() {
        return 1;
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
