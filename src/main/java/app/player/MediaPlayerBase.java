/*
 * Empty abstract base that adds nothing to the JZ media interface; ExoMediaPlayer extends it.
 */
package app.player;

import cn.jzvd.JZMediaInterface;

public abstract class MediaPlayerBase extends JZMediaInterface {
}
