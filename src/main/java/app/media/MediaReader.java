/*
 * Picks a format reader for a media file from its extension. A static block fills an extension
 * list and an extension-to-factory map from the four factories. open takes the file's lowercased
 * last extension, has the matching factory create a reader, attaches the callback and loads the
 * file.
 */
package app.media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaReader {
    public static ReaderFactory[] factories = new ReaderFactory[]{
            ImageFormat.getFactory()
            , VideoFormat.getFactory()
            , AudioFormat.getFactory()
            , GifFormat.getFactory()
    };
    public static ArrayList<String> extensions = new ArrayList<>();
    public static HashMap<String, ReaderFactory> factoriesByExtension = new HashMap<>();

    static {
        // Factories are scanned in array order, so if two claim the same extension, the later one
        // wins in the map while the list holds the extension twice.
        for (ReaderFactory factory : factories) {
            for (final String extension : factory.getExtensions()) {
                extensions.add(extension);
                factoriesByExtension.put(extension, factory);
            }
        }
    }

    public ProgressCallback progressCallback = null;
    public File file = null;

    public static MediaReader open(String filepath, ProgressCallback progressCallback) throws FileNotFoundException {
        File file = new File(filepath);
        if (!file.exists()) {
            throw new FileNotFoundException(filepath);
        }
        // For "Holiday.Clip.MP4" this gives ["holiday", "clip", "mp4"] and the extension "mp4".
        String[] nameParts = file.getName().toLowerCase().split("\\.");
        // A name without a dot splits into one part, so there is no extension and null is
        // returned.
        if (nameParts.length < 2) {
            return null;
        }
        String extension = nameParts[nameParts.length - 1];
        ReaderFactory factory = factoriesByExtension.get(extension);
        if (factory == null) {
            return null;
        }
        MediaReader reader = factory.createReader();
        // Set before load so that progress reported during loading reaches the callback.
        reader.progressCallback = progressCallback;
        reader.load(file);
        return reader;
    }

    public int getFrameIndexAt(int frameIdx) {
        return -1;
    }

    // The methods below are provided by the format-specific readers.
    public int[] getDimensions() {
        // The base versions throw a NullPointerException, so a reader the factories create must
        // override them.
        throw null;
    }

    public int getFrameCount() {
        throw null;
    }

    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public void load(File file) {
        throw null;
    }

    public void writeFile(File outFile, int startFrame, int numFrames) {
        throw null;
    }

    public static interface ReaderFactory {
        public String[] getExtensions();

        public MediaReader createReader();
    }

    public static interface ProgressCallback {
        public boolean onProgress(double progress);
    }
}
