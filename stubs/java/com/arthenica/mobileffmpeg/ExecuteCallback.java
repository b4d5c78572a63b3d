// Stand-in for mobile-ffmpeg 4.4's ExecuteCallback: told when an FFmpeg.executeAsync run ends.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
