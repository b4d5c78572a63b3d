package app.player;

import android.view.View;

import com.pelvetro.telvevia.jzvidplayer.JZVideoPlayerStandard;

public class HideControlsTask implements Runnable
{
    public final JZVideoPlayerStandard player;

    public HideControlsTask(final JZVideoPlayerStandard player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        player.bottomContainer.setVisibility(View.INVISIBLE);
        player.topContainer.setVisibility(View.INVISIBLE);
        player.startButton.setVisibility(View.INVISIBLE);
        if (player.popupWindow != null)
        {
            player.popupWindow.dismiss();
        }
        if (player.currentScreen != 3)
        {
            player.overlayView.setVisibility(View.GONE);
        }
    }
}
