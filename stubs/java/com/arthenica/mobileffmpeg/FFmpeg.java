// Stand-in for mobile-ffmpeg 4.4's FFmpeg: runs Debian's ffmpeg (/usr/bin/ffmpeg) on a worker thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d{2}):(\\d{2})(?:\\.(\\d+))?");
    private static final AtomicLong nextExecutionId = new AtomicLong(1);
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpeg() {
    }

    /**
     * Starts ffmpeg with the arguments (and -y, so outputs are overwritten) and returns at once.
     * Each output line goes to the log callback, each progress line's time to the statistics
     * callback; the callback gets ffmpeg's exit code on the main thread.
     */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final int returnCode = run(arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        });
        return executionId;
    }

    /**
     * Runs the system ffmpeg as a separate process and always prepends -y, whereas the library
     * runs its bundled native code in-process and passes the arguments as given.
     */
    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.add("-y");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            readLines(process.getInputStream());
            return process.waitFor();
        } catch (IOException e) {
            Config.log(e.toString());
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    // ffmpeg ends its progress lines with a carriage return, the others with a newline.
    private static void readLines(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            for (int i = 0; i < count; i++) {
                byte b = buffer[i];
                if (b == '\n' || b == '\r') {
                    emit(line);
                } else {
                    line.write(b);
                }
            }
        }
        emit(line);
    }

    private static void emit(ByteArrayOutputStream line) {
        if (line.size() == 0) {
            return;
        }
        String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
        line.reset();
        Config.log(text);
        Matcher matcher = TIME.matcher(text);
        if (matcher.find()) {
            // Progress is parsed from ffmpeg's own time= text, not taken from the library's native
            // statistics; for example, time=00:01:02.50 gives (0*60+1)*60+2 = 62 s, which is 62000
            // ms, and the fraction adds 500, for 62500.
            long millis = ((Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3))) * 60
                    + Long.parseLong(matcher.group(4))) * 1000;
            String fraction = matcher.group(5);
            if (fraction != null) {
                millis += Math.round(Double.parseDouble("0." + fraction) * 1000);
            }
            if (!matcher.group(1).isEmpty()) {
                millis = -millis;
            }
            Config.statistics(new Statistics((int) millis));
        }
    }
}
