/*
 * Callable that turns one ffmpeg statistics report into a progress value for the app's
 * ProgressListener. It always stores the report as VideoActivity.lastStatistics. When a listener
 * is set and the report's time is positive, it divides that time by the video duration and rounds
 * the result to a whole percent.
 */
package app.ui.callbacks;

import com.pelvetro.telvevia.activity.VideoActivity;
import com.pelvetro.telvevia.services.CreateVideoService;

import app.callback.ProgressListener;
import com.arthenica.mobileffmpeg.Statistics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

public class VideoProgressTask implements Callable<Object> {
    public final VideoActivityProgressListener owner;
    public final Statistics progressInfo;

    public VideoProgressTask(VideoActivityProgressListener owner, Statistics progressInfo) {
        this.owner = owner;
        this.progressInfo = progressInfo;
    }

    @Override
    public Object call() {
        VideoActivity.lastStatistics = this.progressInfo;
        ProgressListener listener = this.owner.activity.app.progressListener;
        if (listener != null && this.progressInfo != null && this.progressInfo.getTime() > 0) {
            // Duration is scaled by 1000 to match the statistics time; 10 becomes 10000.
            double durationMillis = CreateVideoService.videoDuration * 1000.0F;
            // Rounds to whole percent with HALF_UP. For example, time 2500 of 10000 gives
            // 25.
            String percentage = (new BigDecimal(this.progressInfo.getTime())).multiply(new BigDecimal(100)).divide(new BigDecimal(durationMillis), 0, RoundingMode.HALF_UP).toString();
            if (VideoActivity.active) {
                // While VideoActivity is active, the percent fills the upper half of the bar: 40
                // becomes 40 / 2 + 50 = 70.
                float progress = Float.parseFloat(percentage) / 2.0F + 50.0F;
                listener.updateProgressBars(progress);
            } else {
                // Otherwise the raw percent is used, so 40 stays 40.
                float progress = Float.parseFloat(percentage);
                listener.updateProgressBars(progress);
            }
        }
        return null;
    }
}
