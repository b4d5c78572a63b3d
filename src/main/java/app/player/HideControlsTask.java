/*
 * Runnable that hides a JZ standard player's controls. It makes the top and bottom bars and the
 * start button invisible, dismisses any open clarity popup, and removes the bottom progress bar
 * unless the player is on the tiny-window screen.
 */
package app.player;

import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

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
        if (player.clarityPopWindow != null)
        {
            player.clarityPopWindow.dismiss();
        }
        if (player.currentScreen != JZVideoPlayer.SCREEN_WINDOW_TINY)
        {
            player.bottomProgressBar.setVisibility(View.GONE);
        }
    }
}
