// Stand-in for ExoPlayer 2.7's trackselection.TrackSelectionArray: only named in Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
