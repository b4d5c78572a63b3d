// Stand-in for mobile-ffmpeg 4.4's Statistics: the position ffmpeg has reached, from its progress line.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    /** @param time milliseconds of output written so far */
    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
