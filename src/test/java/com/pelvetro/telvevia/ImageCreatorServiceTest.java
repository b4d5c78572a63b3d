/*
 * Runs ImageCreatorService on images that MediaHost writes to shared storage and queues in
 * MyApplication's selected images. setUp installs a progress listener that records each
 * process-progress value. run() starts the service and waits until there is one value per selected
 * image, which marks every slot as written. The tests then check the temp files, their pixel
 * sizes, the recorded progress and that the service stopped itself.
 */
package com.pelvetro.telvevia;

import android.content.Intent;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.pelvetro.telvevia.services.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback.ProgressListener;
import app.model2.ImageItem;
import app.storage.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCreatorServiceTest {
    private final List<Float> progress = new ArrayList<>();
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        MediaHost.register();
        Glide.tearDown(); // a fresh process: Glide's disk cache in this test's cache folder
        app = MyApplication.instance;
        app.progressListener = new ProgressListener() {
            public void updateProgressBars(float value) {}

            // Only process progress is recorded, because run() counts these calls to know when the
            // service is done.
            public void onProcessProgress(float value) {
                progress.add(value);
            }

            public void onProcessStatus(int status) {}

            public void onVideoPathReady(String path) {}
        };
    }

    /** Picks the image into the next slot, as VideoActivity.addSelectedMedia does. */
    private void pick(String name, int width, int height, int orientation) throws Exception {
        ImageItem item = new ImageItem();
        item.picturePath = MediaHost.addImage("DCIM/Camera", name, width, height).getPath();
        // The orientation tag is written into the file itself, so the service reads it the same
        // way as from a camera photo.
        ExifInterface exif = new ExifInterface(item.picturePath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        app.addSelectedImage(item);
    }

    private ServiceController<ImageCreatorService> run() throws InterruptedException {
        ServiceController<ImageCreatorService> service = Robolectric.buildService(ImageCreatorService.class,
                new Intent(app, ImageCreatorService.class)).create().startCommand(0, 1);
        // Waits up to 10 s without checking the outcome; a timeout shows up as a wrong progress
        // list in the test.
        AppHost.idleUntil(() -> progress.size() == app.selectedImages.size(), 10000);
        return service;
    }

    @Test
    public void writesEachSlotAsTempImageReportsProgressAndStops() throws Exception {
        // A file inside Glide's disk cache folder, which the test expects to be gone once the
        // service has finished.
        File glideCache = new File(app.getCacheDir(), "image_manager_disk_cache/stale.0");
        glideCache.getParentFile().mkdirs();
        glideCache.createNewFile();
        pick("a.jpg", 30, 20, ExifInterface.ORIENTATION_NORMAL);
        pick("b.jpg", 20, 30, ExifInterface.ORIENTATION_NORMAL);
        // The first item is queued again, so three slots share two files and slot 2 is expected as
        // a 30x20 copy of slot 0.
        app.addSelectedImage(app.selectedImages.get(0));
        ServiceController<ImageCreatorService> service = run();

        // Each value is slots done over slots total times 100: with 3 slots that gives 33.3, 66.7
        // and 100.
        assertEquals(List.of(100f / 3, 200f / 3, 100f), progress);
        String[] sizes = {"30x20", "20x30", "30x20"};
        for (int i = 0; i < 3; i++) {
            // Slot i is written as img_i.jpg in the temp folder, and its path is stored at index i
            // of the saved paths.
            File written = new File(StorageUtils.tempDir, "img_" + i + ".jpg");
            assertEquals(written.getAbsolutePath(), app.savedImagePaths.get(i));
            assertEquals(sizes[i], MediaHost.size(written.getPath()));
        }
        assertTrue(AppHost.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
        assertFalse(glideCache.exists());
    }

    @Test
    public void exifOrientationIsTurnedUpright() throws Exception {
        // A 40x20 image tagged as turned 90 or 270 degrees is written as 20x40; at 180 it keeps
        // its size because only the content flips.
        pick("r90.jpg", 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        pick("r270.jpg", 40, 20, ExifInterface.ORIENTATION_ROTATE_270);
        pick("r180.jpg", 40, 20, ExifInterface.ORIENTATION_ROTATE_180);
        run();
        assertEquals("20x40", MediaHost.size(app.savedImagePaths.get(0)));
        assertEquals("20x40", MediaHost.size(app.savedImagePaths.get(1)));
        assertEquals("40x20", MediaHost.size(app.savedImagePaths.get(2)));
    }
}
