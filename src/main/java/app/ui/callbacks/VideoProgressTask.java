package app.ui.callbacks;

import com.pelvetro.telvevia.activity.VideoActivity;
import com.pelvetro.telvevia.services.CreateVideoService;

import app.progress.ProgressListener;
import encoder.VideoProgressInfo;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Converts encoder time into a percent of the video length for the progress display.
 */
public class VideoProgressTask implements Callable<Object> {
    public final VideoActivityProgressListener owner;
    public final VideoProgressInfo progressInfo;

    public VideoProgressTask(VideoActivityProgressListener owner, VideoProgressInfo progressInfo) {
        this.owner = owner;
        this.progressInfo = progressInfo;
    }

    @Override
    public Object call() {
        VideoActivity.recorder = this.progressInfo;
        ProgressListener so = this.owner.activity.app.settings;
        if (so != null && this.progressInfo != null && this.progressInfo.time > 0) {
            // Seconds times 1000 gives milliseconds. For example, 10 s gives 10000.
            double framesPerMilliSec = CreateVideoService.videoDuration * 1000.0F;
            // Rounds to whole percent with mode 4 (HALF_UP). For example, time 2500 of 10000 gives
            // 25.
            String percentage = (new BigDecimal(this.progressInfo.time)).multiply(new BigDecimal(100)).divide(new BigDecimal(framesPerMilliSec), 0, 4).toString();
            if (VideoActivity.active) {
                // While active this fills the second half. For example, 25 percent becomes 62.5.
                float progress = Float.parseFloat(percentage) / 2.0F + 50.0F;
                so.setProgress(progress);
            } else {
                float progress = Float.parseFloat(percentage);
                so.setProgress(progress);
            }
        }
        return null;
    }
}
