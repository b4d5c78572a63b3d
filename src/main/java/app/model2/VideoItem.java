/*
 * Serializable pair holding a video's display name and its path.
 */
package app.model2;

import java.io.Serializable;

public class VideoItem implements Serializable
{
    public String name;
    public String path;
}
