/*
 * Callback for player events, carrying a message code, an object, a width and varargs extra data.
 */
package app.player;

public interface PlayerEventListener
{

    void onPlayerEvent(int message, Object arg1, int width, Object... data);

}
