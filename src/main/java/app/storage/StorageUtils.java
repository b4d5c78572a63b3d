/*
 * Sets up the app's folders on external storage and clears their temporary files. The static
 * initializer creates the temp, temp video and background video folders when the class loads. Each
 * clear method starts one FileDeleter thread per entry in a folder, and each thread calls
 * deleteRecursive. Because that method is synchronized on the class, the deletions run one after
 * another while adding byte counts to totalSize. formatDuration turns milliseconds into clock
 * text.
 */
package app.storage;

import android.os.Environment;

import java.io.File;

public class StorageUtils
{

    /**
     * Fixed at class load. These two fields are not final, but reassigning them later does not
     * move the final folders below, which were built from the old values.
     */
    public static       File externalRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static       File appDir       = new File(externalRoot, "PoP VS Creator");
    public static final File tempDir      = new File(appDir, ".temp");
    public static final File tempAudioDir = new File(appDir, ".temp_audio");
    public static final File tempVideoDir = new File(appDir, ".temp_vid");
    public static final File tempBgVideoDir = new File(appDir, ".temp_bg_vid");
    public static final File cropDir      = new File(appDir, ".cropImg");


    /**
     * Running sum of lengths seen by deleteRecursive; it is never reset here, so it keeps growing
     * across calls and threads, one deletion at a time.
     */
    public static long totalSize = 0;

    static {
        new File(appDir, ".frame.png");
        new File(appDir, "myGif.gif");

        String externalStorage = System.getenv("EXTERNAL_STORAGE");
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");

        // Only three of the five folders are created at load; .temp_audio and .cropImg are not.
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }

        if(!tempVideoDir.exists()){
            tempVideoDir.mkdirs();
        }
        if(!tempBgVideoDir.exists()){
            tempBgVideoDir.mkdirs();
        }

    }
    public static void clearTempImages()
    {
        try
        {
            // listFiles returns null when the folder is missing or unreadable; the loop then
            // throws, the catch prints the error, and nothing is deleted. Threads are started but
            // not joined, so files may still exist when this method returns.
            for (File f : tempDir.listFiles())
            {
                new FileDeleter(f).start();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void clearTempAudio()
    {
        try
        {
            for (File f : tempAudioDir.listFiles())
            {
                new FileDeleter(f).start();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void clearCropImages()
    {
        try
        {
            for (File f : cropDir.listFiles())
            {
                new FileDeleter(f).start();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void clearTempVideos()
    {
        try
        {
            for (File f : tempVideoDir.listFiles())
            {
                new FileDeleter(f).start();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Recreates the folder if it was removed after class load, so callers can write into the
     * returned directory. getTempVideoDir does the same for the video folder.
     */
    public static File getTempBgVideoDir(){
        if(!tempBgVideoDir.exists()){
            tempBgVideoDir.mkdirs();
        }
        return tempBgVideoDir;
    }

    public static File getTempVideoDir(){
        if(!tempVideoDir.exists()){
            tempVideoDir.mkdirs();
        }
        return tempVideoDir;
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Returns false for
     * null or a missing path; otherwise it returns only the top-level delete's result, so a failed
     * child shows up only as the parent's delete failing too.
     */
    public static synchronized boolean deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory == null)
        {
            return false;
        }
        boolean status = false;
        if (fileOrDirectory.exists())
        {
            if (fileOrDirectory.isDirectory())
            {
                File[] childFiles = fileOrDirectory.listFiles();
                if (childFiles != null && childFiles.length > 0)
                {
                    for (File child : childFiles)
                    {
                        // The recursive call adds the child's length.
                        deleteRecursive(child);
                    }
                }
                // A directory's own length is counted as well; its value depends on the file
                // system.
                totalSize += fileOrDirectory.length();
                status = fileOrDirectory.delete();
            } else
            {
                totalSize += fileOrDirectory.length();
                status = fileOrDirectory.delete();
            }
        }
        return status;
    }

    /**
     * Integer division drops leftover milliseconds. For 3,725,000: hours 1, remainder 125,000,
     * minutes 2, seconds 5, giving 1:02:05. For 65,000 the hour part is omitted, giving 01:05.
     */
    public static String formatDuration(long runTime)
    {
        int hours = (int) (runTime / (60 * 60 * 1000));
        int rem = (int) (runTime % (60 * 60 * 1000));
        int minutes = rem / (60 * 1000);
        rem = rem % (60 * 1000);
        int seconds = rem / 1000;
        return (hours > 0 ? hours + ":" : "") + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }


    /**
     * Runs one path per thread. Since run calls the synchronized deleteRecursive, several
     * FileDeleters started together wait on the class lock and delete in turn.
     */
    public static class FileDeleter extends Thread
    {

        public final File file;

        public FileDeleter(File aFile)
        {
            file = aFile;
        }

        @Override
        public void run()
        {
            StorageUtils.deleteRecursive(file);
        }
    }
}
