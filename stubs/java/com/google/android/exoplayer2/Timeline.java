// Stand-in for ExoPlayer 2.7's Timeline: only named in Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
