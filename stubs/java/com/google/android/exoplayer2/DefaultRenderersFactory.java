// Stand-in for ExoPlayer 2.7's DefaultRenderersFactory: the stand-in player has one plain renderer, so this only holds the context.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
