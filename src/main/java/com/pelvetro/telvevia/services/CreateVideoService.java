/*
 * Runs one video job per incoming intent on the IntentService worker thread, choosing between two
 * FFmpeg jobs from the "from" extra. onHandleIntent copies the extras into the request fields and
 * measures the background video into the static videoDuration. It then either has
 * replaceAudioTrack lay the selected audio over that video, or has runTemplateCommand expand a
 * Base64 template into an FFmpeg argument list that reads the img_N.jpg files in the temp
 * directory. Both start FFmpeg asynchronously and, once it ends, push a task carrying this service
 * and the output file onto VideoActivity.taskQueue, whatever the return code was.
 */
package com.pelvetro.telvevia.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.util.Base64;

import app.storage.StorageUtils;
import app.video.FinalVideoTask;
import app.video.VideoCreatedTask;
import app.video.VideoSaveTask;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.VideoActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * IntentService that handles one request per intent on a worker thread: either fills a template
 * command with temp image paths, or lays the configured audio over the background video. Results
 * go to VideoActivity.taskQueue from the FFmpeg.executeAsync completion callbacks.
 */
public class CreateVideoService extends IntentService {
    /**
     * Rebuilt on every request in onHandleIntent.
     */
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    /**
     * Set from MyApplication.instance at the start of each request; replaceAudioTrack reads the
     * selected audio from it, so it has to be set before that call.
     */
    public MyApplication app;
    public String backgroundVideoPath = "";
    public String backgroundImagePath = "";
    public String ffmpegCommand = "";
    /**
     * audioFile is deleted at the start of replaceAudioTrack, while tempAudioFile is the file
     * FFmpeg loops as the new soundtrack.
     */
    public File audioFile;
    public File tempAudioFile;
    /**
     * Routing key taken from the "from" extra; onHandleIntent picks the job from it.
     */
    public String requestSource = "";

    public CreateVideoService() {
        super(CreateVideoService.class.getName());
    }

    /**
     * Decodes cmd by URL-decoding, then Base64, then UTF-8, swaps the placeholder words for real
     * paths and runs the result as an FFmpeg job writing a new timestamped file in the temp video
     * directory. Each failure is only printed, so a template that does not parse still reaches
     * executeAsync with the argument array as it stands, which is the empty one from the start.
     */
    public final void runTemplateCommand(String videoPath, String cmd, String bgImagePath,boolean isPreview){
        try {
            String[] ffmpegCommand = {};
            // Final so the completion callback can hand this same path to VideoCreatedTask.
            final String outputVidPath = new File(StorageUtils.getTempVideoDir(),createOutputFileName()).getAbsolutePath();
            try {
                byte[] fileContentAsBytes = Base64.decode(URLDecoder.decode(cmd), Base64.DEFAULT);
                String finalCmd = new String(fileContentAsBytes, "UTF-8");
                if (!StorageUtils.tempDir.exists()) {
                    StorageUtils.tempDir.mkdirs();
                }
                // Arrays.toString on a one-element array only wraps the text in brackets, so the
                // decoded template must be the body of a JSON array of strings: "-i","bgvideopath"
                // becomes ["-i","<videoPath>"]. imagepathpercentage becomes the img_%d.jpg
                // sequence pattern matching the files ImageCreatorService writes.
                String finalString = Arrays.toString(new String[]{finalCmd
                        .replace("imagepath0", StorageUtils.tempDir + File.separator + "img_0.jpg")
                        .replace("imagepath1", StorageUtils.tempDir + File.separator + "img_1.jpg")
                        .replace("imagepath2", StorageUtils.tempDir + File.separator + "img_2.jpg")
                        .replace("imagepath3", StorageUtils.tempDir + File.separator + "img_3.jpg")
                        .replace("imagepath4", StorageUtils.tempDir + File.separator + "img_4.jpg")
                        .replace("bgimg", bgImagePath)
                        .replace("imagepathpercentage", StorageUtils.tempDir + File.separator + "img_%d.jpg")
                        .replace("bgvideopath", videoPath) .replace("outputvidpath",outputVidPath) });
                try {
                    // Each JSON element becomes one FFmpeg argument, so a path containing spaces
                    // stays a single argument.
                    JSONArray jsonArray = new JSONArray(finalString);
                    ffmpegCommand = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ffmpegCommand[i] = jsonArray.getString(i);
                    }
                    Arrays.toString(ffmpegCommand);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Taken before the job starts and passed with the output path to VideoCreatedTask.
                final long startTime = System.currentTimeMillis();
                try {
                    VideoActivity.setActive(isPreview);
                    // executeAsync returns at once; the callback runs when FFmpeg ends, which can
                    // be after onHandleIntent has returned.
                    FFmpeg.executeAsync(ffmpegCommand, new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            // The task is queued before the return code is looked at, so a failed
                            // run is queued as well.
                            VideoCreatedTask videoCreatedTask = new VideoCreatedTask(CreateVideoService.this,startTime,outputVidPath);
                            VideoActivity.taskQueue.add(videoCreatedTask);
                            // In mobile-ffmpeg 0 means success and 255 means the run was
                            // cancelled.
                            if (returnCode == 0 || returnCode == 255) {

                            } else {
                                String.format("Async command execution failed with returnCode=%d.", returnCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The request values live in instance fields because replaceAudioTrack and the FFmpeg
        // callbacks read them after this method sets them.
        this.app = MyApplication.instance;
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder
                .setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setSmallIcon(R.mipmap.ic_launcher);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (intent != null) {
            // Each request starts from the defaults, so nothing is left from an earlier one.
            backgroundVideoPath = backgroundImagePath = ffmpegCommand = requestSource = "";
            if (intent.getStringExtra("bg_vid") != null) {
                backgroundVideoPath = intent.getStringExtra("bg_vid");
            }
            if (intent.getStringExtra("cmd") != null) {
                ffmpegCommand = intent.getStringExtra("cmd");
            }
            if (intent.getStringExtra("bg_img") != null) {
                backgroundImagePath = intent.getStringExtra("bg_img");
            }
            if (intent.getStringExtra("from") != null) {
                requestSource = intent.getStringExtra("from");
            }
        }
        // Reads the container duration in milliseconds and stores it truncated to whole seconds,
        // so 25900 ms gives 25. If the path is empty or unreadable the exception is printed and
        // the static videoDuration keeps the value from the earlier request, or 0 on the first.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(backgroundVideoPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInmillisec = Long.parseLong( time );
            long duration = timeInmillisec ;
            retriever.release();
            videoDuration = TimeUnit.MILLISECONDS.toSeconds(duration);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                retriever.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // previewVideo and finalVideoPathCurrent take the preview branch and backgroundVideo the
        // other one; any other value, including the empty default, runs the template command built
        // from the cmd extra.
        if(requestSource!=null && requestSource.equals("previewVideo")||requestSource!=null && requestSource.equals("finalVideoPathCurrent")){
            replaceAudioTrack(true);
        }else if(requestSource!=null && requestSource.equals("backgroundVideo")) {
            replaceAudioTrack(false);
        } else {
            runTemplateCommand(backgroundVideoPath, ffmpegCommand, backgroundImagePath, false);
        }
    }

    /**
     * Muxes the selected audio, looped, under the background video's picture, then queues
     * FinalVideoTask for a preview or VideoSaveTask otherwise when FFmpeg finishes. The preview
     * writes previewVidAudioReplace.mp4 in the temp audio directory and the other case writes
     * bgVidAudioReplace.mp4 in the temp video directory; both delete an existing file of that name
     * first.
     */
    public final void replaceAudioTrack(boolean isPreview) {
        try {
            String audioPath = app.selectedAudio.filePath;
            long clipDurationMs = app.selectedAudio.duration;
            tempAudioFile = new File(StorageUtils.tempAudioDir,  "temp.mp3");
            audioFile = new File(StorageUtils.appDir, "audio.mp3");
            audioFile.delete();
            int j = 0;
            String.valueOf(videoDuration);
            // repeat the audio entry until the clips cover the whole video duration
            for (; ; ) {
                // An entry is written before the check, so one more line is added than the clips
                // needed to pass the duration: a 25 s video with a 10000 ms clip writes at j = 0,
                // 1, 2 and 3, stopping when 25000 > 30000 fails. Lines go after whatever audio.txt
                // already holds.
                appendAudioListEntry(String.format("file '%s'", app.selectedAudio.filePath));
                String.valueOf(j);
                clipDurationMs = app.selectedAudio.duration;
                if (videoDuration * 1000 > app.selectedAudio.duration * j) {
                    String.valueOf(videoDuration);
                    j++;
                } else {
                    String.valueOf(videoDuration);
                    break;
                }
            }
            File outputFile ;
            if(isPreview){
                StringBuilder videoPathSb = new StringBuilder();
                String outputVideoPath = "";
                if (!StorageUtils.tempAudioDir.exists()) {
                    StorageUtils.tempAudioDir.mkdirs();
                }
                videoPathSb.append(StorageUtils.tempAudioDir).append(File.separator).append("previewVidAudioReplace.mp4");
                outputVideoPath = videoPathSb.toString();
                outputFile = new File(outputVideoPath);
                if(outputFile.exists()){
                    outputFile.delete();
                }
                // amovie with loop=0 repeats the audio file without end and asetpts=N/SR/TB
                // rebuilds its timestamps from the sample count so each repeat follows on, while
                // -shortest stops the output at the video's end. The video stream is copied
                // unchanged and only the audio is encoded, as AAC at 256 kbit/s.
                String[] command = {"-i", backgroundVideoPath, "-filter_complex",
                        "amovie=" + tempAudioFile.getAbsolutePath() + ":loop=0,asetpts=N/SR/TB[a]", "-map", "0:v",
                        "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest",
                        outputFile.getAbsolutePath()};

                VideoActivity.setActive(false);
                FFmpeg.executeAsync(command, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        // outputFile is assigned exactly once in each branch, which makes it
                        // effectively final and lets this callback capture it.
                        FinalVideoTask finalVideoTask = new FinalVideoTask(CreateVideoService.this,outputFile);
                        VideoActivity.taskQueue.add(finalVideoTask);
                        if (returnCode == 0 || returnCode == 255) {

                        } else {
                            String.format("Async command execution failed with returnCode=%d.", returnCode);
                        }
                    }
                });
            }else{
                String outputVideoPath = "";
                outputVideoPath = StorageUtils.getTempVideoDir() + File.separator + "bgVidAudioReplace.mp4";
                outputFile = new File(outputVideoPath);
                if(outputFile.exists()){
                    outputFile.delete();
                }
                // Same command as the preview branch; only the output location and the queued task
                // differ.
                String[] command = {"-i", backgroundVideoPath, "-filter_complex",
                        "amovie=" + tempAudioFile.getAbsolutePath() + ":loop=0,asetpts=N/SR/TB[a]", "-map", "0:v",
                        "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest",
                        outputFile.getAbsolutePath()};

                VideoActivity.setActive(false);
                FFmpeg.executeAsync(command, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        VideoSaveTask videoSaveTask = new VideoSaveTask(CreateVideoService.this,outputFile);
                        VideoActivity.taskQueue.add(videoSaveTask);
                        if (returnCode == 0 || returnCode == 255) {

                        } else {
                            String.format("Async command execution failed with returnCode=%d.", returnCode);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any failure, such as app.selectedAudio being null, is printed and no task is queued.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Names the file after the current time to the second: Video_, then year, English month
     * abbreviation, day, hour, minute and second joined by underscores. Two calls in the same
     * second give the same name.
     */
    public final String createOutputFileName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Video_");
        stringBuilder.append(new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()));
        stringBuilder.append(".mp4");
        return stringBuilder.toString();
    }

    /**
     * Appends one line to audio.txt in the temp directory, creating the directory and the file if
     * absent. The writer opens in append mode, so earlier lines are kept; I/O errors are only
     * printed.
     */
    public static void appendAudioListEntry(String entry) {
        if (!StorageUtils.tempDir.exists()) {
            StorageUtils.tempDir.mkdirs();
        }
        File file = new File(StorageUtils.tempDir , "audio.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(entry);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it outlives the service instance and is shared by every request; it holds whole
     * seconds despite the float type.
     */
    public static float videoDuration = 0f;
    public static String lastVideoPath = "";
}
