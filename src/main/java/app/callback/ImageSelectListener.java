package app.callback;

import java.io.Serializable;

public interface ImageSelectListener extends Serializable {
    void onComplete(int size);

    void onProgress(int progress);
}
