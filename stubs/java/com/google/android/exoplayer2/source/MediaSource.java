// Stand-in for ExoPlayer 2.7's source.MediaSource: a media address with the data source factory to read it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public interface MediaSource {

    // Stand-in plumbing (not library API): what the stand-in player reads.
    Uri getUri();

    DefaultDataSourceFactory getDataSourceFactory();
}
