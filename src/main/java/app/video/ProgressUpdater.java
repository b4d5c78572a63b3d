/*
 * Carries one progress value for the image service; when run, it hands the value to the app's
 * current progress listener, or does nothing if none is set.
 */
package app.video;

import app.callback.ProgressListener;

import com.pelvetro.telvevia.services.ImageCreatorService;

public class ProgressUpdater implements Runnable
{
	public final ImageCreatorService service;
	public final float progress;

	public ProgressUpdater( ImageCreatorService service, float progress )
	{
		this.service = service;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		ProgressListener listener = service.app.progressListener;
		if(listener != null)
		{
			listener.onProcessProgress(progress);
		}
	}

}
