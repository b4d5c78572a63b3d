/*
 * Background thread that writes the span from start to end of the activity's loaded sound file to
 * path, then opens the written file again through MediaReader. The progress dialog is dismissed
 * from this thread, but the success handler and error dialogs are posted to the activity's handler
 * so they run on that handler's thread. The outcome of the write decides the message: a no-space
 * failure, any other failure, or success with the label and duration.
 */
package app.ui.callbacks;

import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.AddAudioActivity;

import app.media.MediaReader;

import java.io.File;

public class AudioWriteThread extends Thread {
    public final AddAudioActivity activity;
    public final String path;
    public final int start;
    public final int end;
    public final int duration;
    public final CharSequence label;

    public AudioWriteThread(AddAudioActivity activity, String path, int start, int end, int duration, CharSequence label) {
        this.activity = activity;
        this.path = path;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.label = label;
    }

    @Override
    public void run() {
        final File f = new File(path);
        try {
            // The length passed is end - start, so start 100 and end 400 write 300 units beginning
            // at 100.
            activity.soundFile.writeFile(f, start, end - start);
            // The progress callback returns true for every report and shows nothing.
            MediaReader.open(path, new MediaReader.ProgressCallback() {
                @Override
                public boolean onProgress(double progress) {
                    return true;
                }
            });
            activity.progressDialog.dismiss();
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    AddAudioActivity.onAudioWritten(activity, label, path, f, duration);
                }
            });
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            // Only an exception whose message is exactly this text gets the no-space message, and
            // null is passed as the exception for it.
            if ("No space left on device".equals(e.getMessage())) {
                final Exception finalException = null;
                final CharSequence message = activity.getResources().getText(R.string.no_space_error);
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AddAudioActivity.showError(activity, "WriteError", message, finalException);
                    }
                });
            } else {
                // Every other failure shows the general write error and passes the caught
                // exception along.
                final CharSequence message = activity.getResources().getText(R.string.write_error);
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AddAudioActivity.showError(activity, "WriteError", message, e);
                    }
                });
            }
        }
    }
}
