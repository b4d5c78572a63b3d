/*
 * Runnable that scrolls an ImageCropView by a total of (targetX, targetY) over duration
 * milliseconds with cubic ease-out. Each run computes the eased fraction of the elapsed time and
 * scrolls by the difference from the offset already applied. It reposts itself to the view until
 * the duration has passed.
 */
package imagecrop.animation;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

public class CropViewScroller implements Runnable {
    public double currentX;
    public double currentY;
    public final double duration;
    public final long startTime;
    public final ImageCropView view;
    public final double targetX;
    public final double targetY;

    public CropViewScroller(ImageCropView view, double duration, long startTime, double targetX, double targetY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.currentX = 0.0D;
        this.currentY = 0.0D;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the last run lands exactly on the target.
        double passed = Math.min(this.duration, (double) (currentTime - this.startTime));
        // cubic ease-out of the elapsed fraction: (t - 1)^3 + 1
        double t = passed / this.duration - 1.0D;
        // Halfway through, t = -0.5 gives eased = 0.875, so 87.5% of the distance is covered.
        double eased = t * t * t + 1.0D;
        double offsetX = this.targetX * eased;
        double offsetY = eased * this.targetY;
        // Only the change since the previous run is scrolled, so the steps add up to the eased
        // offset.
        this.view.scrollBy((float) (offsetX - this.currentX), (float) (offsetY - this.currentY));
        this.currentX = offsetX;
        this.currentY = offsetY;
        if (passed < this.duration) {
            this.view.post(this);
        }

    }
}
