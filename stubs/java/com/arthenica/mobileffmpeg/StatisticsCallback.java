// Stand-in for mobile-ffmpeg 4.4's StatisticsCallback: receives the progress of a running ffmpeg.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
