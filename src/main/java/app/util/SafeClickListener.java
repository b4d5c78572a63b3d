package app.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Lets a click through when enough time passed since the last one; a quicker one goes to onDoubleClick.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            onDoubleClick(v);
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);

    public void onDoubleClick(View v) {
    }
}
