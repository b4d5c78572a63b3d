// Stand-in for ExoPlayer 2.7's source.MediaSourceEventListener: only named in HlsMediaSource.Factory.createMediaSource.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
