// Stand-in for ExoPlayer 2.7's source.TrackGroupArray: only named in Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
