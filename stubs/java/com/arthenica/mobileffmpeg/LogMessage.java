// Stand-in for mobile-ffmpeg 4.4's LogMessage: one output line of ffmpeg.
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
