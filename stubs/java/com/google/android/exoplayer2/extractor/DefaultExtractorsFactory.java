// Stand-in for ExoPlayer 2.7's extractor.DefaultExtractorsFactory: the stand-in player reads containers through ffprobe, so this has no extractors.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
