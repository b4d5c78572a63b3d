/*
 * Serializable callback that receives an image position, either to crop that image or to deselect
 * it.
 */
package app.callback;

import java.io.Serializable;

public interface ImageSelectListener extends Serializable {
    void openCropper(int position);

    void deselectImage(int position);
}
