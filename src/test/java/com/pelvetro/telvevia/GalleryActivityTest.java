/*
 * Covers the photo picker flow. The gallery lists folders of images added through MediaHost, a
 * folder opens ImageDisplayActivity, and a photo opens CropImageActivity. Each screen's result is
 * passed back to its caller until the gallery finishes with the picked photos. setUp starts the
 * host with permissions granted and registers MediaHost before each test. The last test drives
 * VideoActivity, which opens the gallery with the template's capacity and spreads the returned
 * photos over the slots in MyApplication.instance.selectedImages.
 */
package com.pelvetro.telvevia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.telvevia.activity.CropImageActivity;
import com.pelvetro.telvevia.activity.GalleryActivity;
import com.pelvetro.telvevia.activity.ImageDisplayActivity;
import com.pelvetro.telvevia.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.model.Template;
import app.model2.FolderItem;
import app.model2.ImageItem;

import static com.pelvetro.telvevia.MediaHost.addImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start(true);
        MediaHost.register();
    }

    /**
     * capacity is put into the intent and is passed on to the later screens. The wait ends when
     * the progress bar is gone, or after five seconds.
     */
    private static GalleryActivity openGallery(int capacity) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("capacity", capacity);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> gallery.progressBar.getVisibility() == View.GONE, 5000);
        return gallery;
    }

    /**
     * Reads a text view inside the row at position. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void folderTapPicksPhotosAndReturnsThemToTheCaller() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 30, 20);
        addImage("DCIM/Camera", "b.jpg", 30, 20);
        File trip = addImage("Pictures/Trip", "c.jpg", 30, 20);
        GalleryActivity gallery = openGallery(3);
        RecyclerView list = gallery.findViewById(R.id.rvGallery);
        // There are two folders: Camera holding a and b, then Trip holding c.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", text(list, 0, R.id.txtFolderName));
        assertEquals("2", text(list, 0, R.id.txtImageCount));
        assertEquals("Trip", text(list, 1, R.id.txtFolderName));

        MediaHost.tapRow(list, 1, R.id.relItemFolder);
        ImageDisplayActivity display = MediaHost.follow(gallery, ImageDisplayActivity.class);
        // The folder path is passed on with a trailing slash.
        assertEquals(trip.getParent() + "/", display.folderPath);
        assertEquals(3, display.capacity);
        AppHost.idleUntil(() -> display.images.size() > 0, 5000);
        assertEquals("Trip", display.headerText.getText().toString());
        assertEquals(trip.getPath(), display.images.get(0).picturePath);

        MediaHost.tapRow(display.imageRecycler, 0, R.id.relItemImage);
        CropImageActivity crop = MediaHost.follow(display, CropImageActivity.class);
        // Done on the crop screen and then Next on the display screen hand the results upward,
        // first from crop to display and then from display to gallery.
        crop.findViewById(R.id.txtDone).performClick();
        MediaHost.returnResult(display, crop);
        display.nextButton.performClick();
        MediaHost.returnResult(gallery, display);

        assertTrue(gallery.isFinishing());
        // -1 is Activity.RESULT_OK. One photo was picked, and it is the cropped copy saved to a
        // real file.
        assertEquals(-1, shadowOf(gallery).getResultCode());
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) shadowOf(gallery).getResultIntent().getSerializableExtra("selectedList");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).isCropped);
        assertTrue(new File(picked.get(0).picturePath).isFile());
    }

    @Test
    public void foldersGroupByDirectoryWithAdSlotsAndEmptyShowsNoData() throws Exception {
        // With no images at all, the gallery shows the no-data text in place of the list.
        GalleryActivity empty = openGallery(1);
        assertEquals(View.VISIBLE, empty.noDataText.getVisibility());
        assertEquals("No Data Found", empty.noDataText.getText().toString());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        // These preferences are set before the second gallery opens, which then places a null at
        // position 6 among the seven folders.
        RuntimeEnvironment.getApplication().getSharedPreferences("Video_Creator", 0).edit()
                .putString("status", "true").putString("fb_ads", "true").putString("fb_native", "native_1").commit();
        addImage("F0", "a.jpg", 8, 8);
        addImage("F1", "a.jpg", 8, 8);
        File last = addImage("F0", "b.jpg", 8, 8);
        // This makes seven folders, F0 to F6. F0 gets its second image b.jpg after F1 is created,
        // yet F0 stays first.
        for (int i = 2; i < 7; i++) {
            addImage("F" + i, "a.jpg", 8, 8);
        }
        ArrayList<FolderItem> items = openGallery(1).items;
        // Seven folders plus the null at position 6 make eight entries, which pushes F6 to
        // position 7.
        assertEquals(8, items.size());
        // F0's entry carries its directory path with a trailing slash in name and the folder label
        // in path. Its cover is b.jpg, the later of its two images.
        assertEquals(last.getParent() + "/", items.get(0).name);
        assertEquals("F0", items.get(0).path);
        assertEquals(2, items.get(0).count);
        assertEquals(last.getPath(), items.get(0).coverPath);
        assertEquals(1, items.get(1).count);
        assertNull(items.get(6));
        assertEquals("F6", items.get(7).path);
    }

    @Test
    public void galleryResultFillsEveryTemplateSlotInTurn() throws Exception {
        Template template = new Template();
        template.capacity = 6;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("videodata", template);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        video.findViewById(R.id.linAddPhoto).performClick();
        Intent toGallery = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(6, toGallery.getIntExtra("capacity", 0));
        // The slots list is read once and checked after each result, so each result must refill it
        // to exactly the current capacity.
        ArrayList<ImageItem> slots = MyApplication.instance.selectedImages;
        // Every capacity from 6 down to 1 is tried with every count of picked photos up to that
        // capacity.
        for (int capacity = 6; capacity >= 1; capacity--) {
            video.capacity = capacity;
            for (int picked = 1; picked <= capacity; picked++) {
                ArrayList<ImageItem> list = new ArrayList<>();
                for (int i = 0; i < picked; i++) {
                    ImageItem item = new ImageItem();
                    item.picturePath = "img" + i;
                    list.add(item);
                }
                shadowOf(video).receiveResult(toGallery, -1, new Intent().putExtra("selectedList", list));
                String where = capacity + " slots, " + picked + " picked";
                assertEquals(where, capacity, slots.size());
                for (int slot = 0; slot < capacity; slot++) {
                    // Slots are filled in turn from the picked list, starting over when it runs
                    // out. With 5 slots and 2 picked photos, the slots get img0, img1, img0, img1,
                    // img0.
                    assertEquals(where + ", slot " + slot, "img" + slot % picked, slots.get(slot).picturePath);
                }
            }
        }
    }
}
