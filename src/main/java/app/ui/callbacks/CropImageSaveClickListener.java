package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.pelvetro.telvevia.activity.CropImageActivity;

import app.util.SafeClickListener;

import java.io.File;

/**
 * Callback implementation for saving the cropped image from the crop interface.
 * Retrieves cropped bitmap from the cropping widget, saves it to a file, and finishes with result.
 */
public class CropImageSaveClickListener extends SafeClickListener {

    public final CropImageActivity activity;

    public CropImageSaveClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSafeClick(View v) {
        try {
            // The flag is cleared once there is a crop to save, so repeated taps cannot save
            // twice; a tap that saves nothing leaves it set.
            if (activity.isCropEnabled) {
                // No crop is done while the view is changing scale.
                if (!activity.cropView.isChangingScale()) {
                    Bitmap cropped = activity.cropView.getCroppedImage();
                    if (cropped != null) {
                        activity.isCropEnabled = false;
                        // The cropped file path and flag are set before the item is put into the
                        // result.
                        File cropedFile = CropImageActivity.saveCroppedBitmap(activity, cropped);
                        activity.imageItem.picturePath = cropedFile.getPath();
                        activity.imageItem.isCropped = true;

                        Intent intent = new Intent();
                        // The extra keys must match the keys the caller reads in onActivityResult.
                        intent.putExtra("croped_img", activity.imageItem);
                        intent.putExtra("position", activity.position);
                        intent.putExtra("selectedPosition", activity.selectedPosition);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.isCropEnabled = true;
        }
    }

    @Override
    public void onDoubleClick(View view) {
    }
}
