package app.media;

import java.util.function.Supplier;

/**
 * The factory of one format: its extensions and its reader. The extensions are given as they are,
 * so MediaReader's static block can read them before the format class is initialised.
 */
class FormatFactory implements MediaReader.ReaderFactory {
    private final String[] extensions;
    private final Supplier<MediaReader> reader;

    FormatFactory(String[] extensions, Supplier<MediaReader> reader) {
        this.extensions = extensions;
        this.reader = reader;
    }

    @Override
    public String[] getExtensions() {
        return extensions;
    }

    @Override
    public MediaReader createReader() {
        return reader.get();
    }
}
