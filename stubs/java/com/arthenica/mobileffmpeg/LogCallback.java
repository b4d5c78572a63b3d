// Stand-in for mobile-ffmpeg 4.4's LogCallback: receives each output line of a running ffmpeg.
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
