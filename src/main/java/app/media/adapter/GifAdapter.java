package app.media.adapter;

import android.app.Activity;
import android.content.Context;

import app.callback.GifSelectionListener;

/**
 * Holds the template screen and its gif listener; the screen only creates it.
 */
public class GifAdapter {

    public Activity activity;
    public Context context;
    public GifSelectionListener listener;

    public GifAdapter(Activity activity, Context context, GifSelectionListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }
}
