// Stand-in for mobile-ffmpeg 4.4's Config: holds the log and statistics callbacks that FFmpeg runs report to.
package com.arthenica.mobileffmpeg;

public class Config {
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;

    private Config() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    public static Statistics getLastReceivedStatistics() {
        return lastReceivedStatistics;
    }

    /**
     * With no log callback set, the line is dropped here, whereas the library writes it to
     * Android's log instead.
     */
    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(line));
        }
    }

    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
