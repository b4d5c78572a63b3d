/*
 * Serializable data holder for one audio entry: its title, file and thumbnail paths, and its
 * duration.
 */
package app.model2;

import java.io.Serializable;

public class AudioItem implements Serializable
{
    public String title, filePath, thumbnailPath;
    public long duration;
}
