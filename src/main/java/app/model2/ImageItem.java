/*
 * Serializable record of one picture, holding its path, folder and name, its size, and its
 * selection and crop flags.
 */
package app.model2;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageItem implements Serializable
{
    public String picturePath;
    public Boolean selected = false;
    public String folderName;
    public int imageCount = 0;
    public String name;
    public int size;
    public boolean isCropped;

    @Override
    public String toString()
    {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to Object's default
        // identity string.
        if (TextUtils.isEmpty(picturePath))
        {
            return super.toString();
        }
        return "ImageData { picturePath=" + picturePath + ","
                + "folderName=" + folderName + ","
                + "imageCount=" + imageCount + " }";
    }
}
