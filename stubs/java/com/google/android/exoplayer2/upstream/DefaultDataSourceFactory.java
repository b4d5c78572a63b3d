// Stand-in for ExoPlayer 2.7's upstream.DefaultDataSourceFactory: the user agent that http reads are made with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    // Stand-in plumbing (not library API): read by the stand-in player.
    public String getUserAgent() {
        return userAgent;
    }
}
