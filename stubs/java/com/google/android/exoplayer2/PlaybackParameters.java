// Stand-in for ExoPlayer 2.7's PlaybackParameters: only named in Player.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
