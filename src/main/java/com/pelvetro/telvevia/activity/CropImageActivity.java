/*
 * Lets the user crop one selected image to the app's video aspect ratio and saves the result as a
 * JPEG scaled to the video dimensions. onCreate reads the image and its two positions from the
 * intent before binding the views, because binding loads the crop view from the image's path. The
 * back and done buttons use listener classes that receive this activity. saveCroppedBitmap is the
 * static helper that writes the output file, named after selectedPosition.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.callbacks.CropImageActionClickListener;
import app.ui.callbacks.CropImageSaveClickListener;
import app.model2.ImageItem;
import app.storage.StorageUtils;
import ads.AdLoader;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.pelvetro.telvevia.MyApplication;
import com.pelvetro.telvevia.R;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public Toolbar toolbar;
    public TextView headerName, doneButton;
    public ImageView backButton;
    public ImageCropView cropView;

    //ads
    public RelativeLayout adLayout;

    /**
     * Defaults to an empty item, so initView still has an object to read when no img_selected
     * extra was passed.
     */
    public ImageItem imageItem = new ImageItem();
    public int position = 0;
    public int selectedPosition = 0;
    public boolean isCropEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        try {
            activity = this;
            context = this;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // read the selected image and its positions from the intent
            readIntentExtras();
            // bind the views
            initView();
            // add listeners to views
            initListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses go through the dispatcher, so any registered back callbacks run before the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    // view binding
    private void initView() {
        headerName = findViewById(R.id.txtHeaderName);
        backButton = findViewById(R.id.imgBack);
        cropView = findViewById(R.id.cropView);
        doneButton = findViewById(R.id.txtDone);

        cropView.setImageFilePath(imageItem.picturePath);
        // Locks the crop frame to the video's width-to-height ratio, the same size
        // saveCroppedBitmap later scales to.
        cropView.setAspectRatio(MyApplication.videoWidth, MyApplication.videoHeight);

        headerName.setText("Crop Image");

        //ads
        adLayout = findViewById(R.id.relAdView);
        new AdLoader().showBanner(context, adLayout);
    }

    // read the selected image and its positions from the previous activity
    public final void readIntentExtras() {

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.get("img_selected") != null) {
                    imageItem = (ImageItem) bundle.get("img_selected");
                }
                // getInt returns 0 for a missing key, so an absent position stays 0. A negative
                // value is ignored and leaves the previous value in place.
                if (bundle.getInt("selectedPosition") >= 0) {
                    selectedPosition = bundle.getInt("selectedPosition");
                }
                if (bundle.getInt("position") >= 0) {
                    position = bundle.getInt("position");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // events handling
    private void initListeners() {
        backButton.setOnClickListener(new CropImageActionClickListener(this));

        doneButton.setOnClickListener(new CropImageSaveClickListener(this));
    }

    /**
     * Writes into StorageUtils.cropDir, creating the folder if it is missing, as
     * img_<selectedPosition>.jpg. For example, position 2 gives img_2.jpg and replaces any earlier
     * crop for that slot. The bitmap is scaled to exactly videoWidth by videoHeight without
     * filtering and compressed at JPEG quality 100. Errors are printed, and the stream is flushed
     * and closed in finally.
     */
    public static File saveCroppedBitmap(CropImageActivity activity, Bitmap bmp) {
        File imageFile = null;
        FileOutputStream fos = null;
        try {
            File dir = StorageUtils.cropDir;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            imageFile = new File(dir, String.format("img_%d.jpg", activity.selectedPosition));
            fos = new FileOutputStream(imageFile);

            Bitmap croppedBitmap = Bitmap.createScaledBitmap(bmp, MyApplication.videoWidth, MyApplication.videoHeight, false);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return imageFile;
    }
}
