/*
 * Finishes a video job on the service side by recording the output file as the latest result and
 * reporting it to the UI. call may run on any thread; the listener is read and called on the main
 * thread through a posted Runnable, which sets progress to 100 and passes the path.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;

import app.callback.ProgressListener;

import com.pelvetro.telvevia.services.CreateVideoService;

import java.io.File;
import java.util.concurrent.Callable;

public class FinalVideoTask implements Callable<Object>
{

    public final CreateVideoService service;
    public final File videoFile;

    public FinalVideoTask( CreateVideoService service, File videoFile )
    {
        this.service = service;
        this.videoFile = videoFile;
    }

    @Override
    public Object call()
    {
        // The null check comes first because equals is called on requestSource itself;
        // currentVideo is cleared only for the finalVideoPathCurrent source.
        if( service.requestSource!=null && service.requestSource.equals( "finalVideoPathCurrent") ){
            service.app.currentVideo = null;
        }
        // lastVideoPath holds the latest output path, so a screen attached later can read the result.
        CreateVideoService.lastVideoPath = videoFile.getAbsolutePath() ;
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                // Read inside run rather than when posting, so whichever listener is attached when
                // the main thread gets here is the one notified. With no listener, the result is
                // kept only in lastVideoPath.
                ProgressListener listener = service.app.progressListener;
                if(listener != null){
                    listener.updateProgressBars(100f);
                    listener.onVideoPathReady(videoFile.getAbsolutePath());
                }
            }
        } );
        return null;
    }

}
