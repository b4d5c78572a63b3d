/*
 * Starts the final template render into a chosen output file. It clears the app's current video,
 * marks VideoActivity active, then passes the path, the service's command and its background image
 * to runTemplateCommand.
 */
package app.video;

import com.pelvetro.telvevia.activity.VideoActivity;
import com.pelvetro.telvevia.services.CreateVideoService;

import java.io.File;
import java.util.concurrent.Callable;

public class VideoSaveTask implements Callable<Object>
{

    public final CreateVideoService service;
    public final File videoFile;


    public VideoSaveTask( CreateVideoService service, File videoFile )
    {
        this.service = service;
        this.videoFile = videoFile;
    }

    @Override
    public Object call()
    {
        // Cleared unconditionally here, while FinalVideoTask clears it only for one request
        // source.
        service.app.currentVideo = null;
        VideoActivity.setActive(true);

        String finalPath = videoFile.getAbsolutePath();

        service.runTemplateCommand(finalPath,service.ffmpegCommand,service.backgroundImagePath,true  );

        return null;
    }

}
