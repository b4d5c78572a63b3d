// Stand-in for ExoPlayer 2.7's upstream.DefaultBandwidthMeter: passed to AdaptiveTrackSelection.Factory; the stand-in measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
