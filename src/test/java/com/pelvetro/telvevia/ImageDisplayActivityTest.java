/*
 * Tests ImageDisplayActivity, the picker grid for one folder. open() builds it with the extras the
 * gallery sends and waits for its progress bar to hide. pick() taps a row, presses Done in the
 * crop screen that opens and hands the result back. The tests cover the latest image listed first,
 * the strip of picked crops, the capacity limit, pages of 27 images with null ad rows, and the
 * rules for removal and back that delete crop files. MediaHost writes the images into shared
 * storage.
 */
package com.pelvetro.telvevia;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.pelvetro.telvevia.activity.CropImageActivity;
import com.pelvetro.telvevia.activity.ImageDisplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import app.model2.ImageItem;
import app.storage.StorageUtils;

import static com.pelvetro.telvevia.MediaHost.addImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {
    /**
     * The same folder that MediaHost.addImage writes into; open() adds a trailing slash when it
     * passes it as folderPath.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        MediaHost.register();
    }

    /** Opens the folder with the intent that GalleryActivity sends. */
    private ImageDisplayActivity open(int capacity) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", folder.getPath() + "/").putExtra("folderName", "Camera").putExtra("capacity", capacity);
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
        // A hidden progress bar marks the first page query as done. The wait's outcome is not
        // checked, so a slow load shows up as wrong counts later.
        AppHost.idleUntil(() -> display.progressBar.getVisibility() == View.GONE, 5000);
        return display;
    }

    /** Taps grid row `row`, crops it in the CropImageActivity that opens and hands the crop back. */
    private static void pick(ImageDisplayActivity display, int row) {
        MediaHost.tapRow(display.imageRecycler, row, R.id.relItemImage);
        CropImageActivity crop = MediaHost.follow(display, CropImageActivity.class);
        crop.findViewById(R.id.txtDone).performClick();
        MediaHost.returnResult(display, crop);
    }

    @Test
    public void pickedCropsShowInTheStripAndNextReturnsThem() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 30, 20);
        File b = addImage("DCIM/Camera", "b.jpg", 30, 20);
        ImageDisplayActivity display = open(2);
        assertEquals(2, display.images.size());
        // b.jpg was added last and is listed first.
        assertEquals(b.getPath(), display.images.get(0).picturePath);

        pick(display, 0);
        assertTrue(display.images.get(0).selected);
        assertEquals(View.VISIBLE, display.selectedView.getVisibility());
        assertEquals(1, display.selectedRecycler.getAdapter().getItemCount());
        // Tapping a row that is already picked must not open the crop screen again.
        MediaHost.tapRow(display.imageRecycler, 0, R.id.relItemImage);
        assertNull(shadowOf(display).getNextStartedActivityForResult());
        pick(display, 1);

        display.nextButton.performClick();
        assertTrue(display.isFinishing());
        List<ImageItem> picked = (List<ImageItem>) shadowOf(display).getResultIntent().getSerializableExtra("selectedList");
        // The returned items point at the crops in the crop folder, named in pick order, not at
        // the original files.
        assertEquals(new File(StorageUtils.cropDir, "img_0.jpg").getPath(), picked.get(0).picturePath);
        assertEquals(new File(StorageUtils.cropDir, "img_1.jpg").getPath(), picked.get(1).picturePath);
    }

    @Test
    public void withoutACapacityAPickStillShowsInTheStrip() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 30, 20);
        ImageDisplayActivity display = open(0);
        pick(display, 0);
        assertEquals(1, display.selectedRecycler.getAdapter().getItemCount());
        // With capacity 0 the first pick still reaches the strip, and the next position becomes 1.
        assertEquals(1, display.selectedPosition);
    }

    @Test
    public void loadsTwentySevenAPageAndTheNextOnScrollWithAdRows() throws Exception {
        // Ads are on with a banner id, so the grid mixes null rows in among the images.
        RuntimeEnvironment.getApplication().getSharedPreferences("Video_Creator", 0).edit()
                .putString("status", "true").putString("fb_ads", "true").putString("fb_banner", "banner_1").commit();
        for (int i = 0; i < 30; i++) {
            addImage("DCIM/Camera", "p" + i + ".jpg", 8, 8);
        }
        // The worker thread runs each page query at once, as on a device whose worker is quick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageDisplayActivity display = open(1);
        // 30 entries are 27 images plus nulls at 9, 19 and 29, one after every nine images.
        assertEquals(30, display.images.size());
        assertNull(display.images.get(9));
        assertNull(display.images.get(19));
        assertNull(display.images.get(29));

        display.imageRecycler.scrollToPosition(29);
        // Showing the last row loads the next page, which holds the 3 images left.
        AppHost.idleUntil(() -> display.images.size() > 30, 5000);
        HashSet<String> names = new HashSet<>();
        for (ImageItem image : display.images) {
            if (image != null) {
                names.add(image.name);
            }
        }
        // 30 distinct names across both pages mean no image is repeated or skipped. p0 was added
        // first, so it comes last.
        assertEquals(30, names.size());
        assertEquals("p0.jpg", display.images.get(display.images.size() - 1).name);
    }

    @Test
    public void capacityEmptyNextRemovalAndBackRules() throws Exception {
        for (int i = 0; i < 3; i++) {
            addImage("DCIM/Camera", "p" + i + ".jpg", 30, 20);
        }
        ImageDisplayActivity display = open(2);
        // Next with no picks shows a toast and keeps the screen open.
        display.nextButton.performClick();
        assertEquals("Please Select Some Images.", ShadowToast.getTextOfLatestToast());
        assertFalse(display.isFinishing());

        pick(display, 0);
        pick(display, 1);
        // With capacity 2 already used up by two picks, a third tap opens no crop screen.
        MediaHost.tapRow(display.imageRecycler, 2, R.id.relItemImage);
        assertNull(shadowOf(display).getNextStartedActivityForResult());

        File first = new File(display.resultImages.get(0).picturePath);
        // Removing a pick from the strip deletes its crop file and unmarks its row in the grid.
        MediaHost.tapRow(display.selectedRecycler, 0, R.id.imgRemove);
        assertFalse(first.exists());
        assertFalse(display.images.get(0).selected);
        assertEquals(1, display.resultImages.size());
        MediaHost.tapRow(display.selectedRecycler, 0, R.id.imgRemove);
        // Removing the last pick hides the strip as INVISIBLE, not GONE, and resets the position
        // to 0.
        assertEquals(View.INVISIBLE, display.selectedView.getVisibility());
        assertEquals(0, display.selectedPosition);

        pick(display, 2);
        display.onBackPressed();
        assertTrue(display.isFinishing());
        // The wait gives back time to delete the crop left from the last pick; the folder must end
        // up empty.
        assertTrue(AppHost.idleUntil(() -> StorageUtils.cropDir.list().length == 0, 5000));
    }
}
