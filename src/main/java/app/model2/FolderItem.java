/*
 * Serializable record of a media folder: its name, path and cover image path, plus an item count
 * that starts at zero.
 */
package app.model2;

import java.io.Serializable;

public class FolderItem implements Serializable
{
    public String name, path, coverPath;
    public int count = 0;
}
