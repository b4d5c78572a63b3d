/*
 * Checks that the crop screen frames the chosen photo at the template's aspect ratio. It also
 * checks that Done saves the crop scaled to the template size under the slot's file name and
 * returns it with both positions. MediaHost supplies the photo, and MyApplication's video size
 * sets the target.
 */
package com.pelvetro.telvevia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pelvetro.telvevia.activity.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.model2.ImageItem;
import app.storage.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void doneSavesTheSlotsCropAtTheTemplateSizeOnce() throws Exception {
        AppHost.start(true);
        MediaHost.register();
        // A size of 96 by 160 gives a width-to-height ratio of 0.6. On the 300 by 200 photo the
        // largest frame with that ratio is 120 by 200, which the two asserts below check.
        MyApplication.videoWidth = 96;
        MyApplication.videoHeight = 160;
        ImageItem item = new ImageItem();
        item.picturePath = MediaHost.addImage("DCIM/Camera", "a.jpg", 300, 200).getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("img_selected", item).putExtra("position", 4).putExtra("selectedPosition", 2);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        Bitmap frame = crop.cropView.getCroppedImage();
        assertEquals(200, frame.getHeight());
        assertEquals(0.6, frame.getWidth() / 200.0, 0.01);

        crop.doneButton.performClick();
        // The file name takes selectedPosition 2, not position 4.
        File saved = new File(StorageUtils.cropDir, "img_2.jpg");
        assertEquals("96x160", MediaHost.size(saved.getPath()));
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        ImageItem cropped = (ImageItem) result.getSerializableExtra("croped_img");
        assertEquals(saved.getPath(), cropped.picturePath);
        assertTrue(cropped.isCropped);
        assertEquals(4, result.getIntExtra("position", -1));
        assertEquals(2, result.getIntExtra("selectedPosition", -1));

        // After the file is deleted and two seconds pass, a second tap on Done must not save
        // again, so the save happens only once per screen.
        saved.delete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        crop.doneButton.performClick();
        assertFalse(saved.exists());
    }
}
