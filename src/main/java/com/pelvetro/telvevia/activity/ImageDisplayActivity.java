/*
 * Shows the images of one folder in a paged grid and lets the user build a selection of cropped
 * copies. Each tap on an unselected image opens CropImageActivity with request code 9. A returned
 * crop is added to resultImages and its source image joins selectedImages, which feeds a bottom
 * strip that slides up on the first pick and down when the last is removed. The next button
 * returns resultImages as selectedList, and back clears cropped files through StorageUtils.
 * Further pages are requested from ImageLoadTask as the grid scrolls near its end.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.callbacks.ImageSpanSizeLookup;
import app.ui.callbacks.ImageLoadTask;
import app.media.adapter.ImageDisplayAdapter;
import app.media.adapter.SelectedImageAdapter;
import app.callback.ImageSelectListener;
import ads.ListSpacingDecoration;
import ads.GridSpacingDecoration;
import ads.EndlessScrollListener;
import app.util.SafeClickListener;
import app.storage.StorageUtils;
import app.model2.ImageItem;

import com.pelvetro.telvevia.R;

import java.io.File;
import java.util.ArrayList;

public class ImageDisplayActivity extends AppCompatActivity implements ImageSelectListener{

    /**
     * Set in onCreate, so it points at the most recently created instance, and cleared when that
     * instance is destroyed.
     */
    public static ImageSelectListener instance;
    public Activity activity;
    /**
     * Every image of the folder shown in the grid. The positions passed to openCropper and
     * returned with the crop result index into this list.
     */
    public ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Source images picked so far, shown in the bottom strip. deselectImage removes the same index
     * here and in resultImages, so entry i of each must describe the same pick.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public ImageDisplayAdapter imageAdapter;
    public SelectedImageAdapter selectedAdapter;
    public Context context;
    public String folderPath = "";
    public String folderName = "";
    public ImageView backButton;
    public ImageView nextButton;
    public TextView headerText;
    public TextView noDataText;
    /**
     * Cropped copies returned by CropImageActivity, each with a picturePath file that
     * deselectImage deletes. This is the list the next button hands back.
     */
    public ArrayList<ImageItem> resultImages = new ArrayList<>();
    public ProgressBar progressBar;
    public ProgressBar bottomProgressBar;
    public int columnCount = 0;
    public int pageSize = 0;
    public GridLayoutManager glm;
    public RecyclerView.LayoutManager currentLayoutManager;
    public RecyclerView imageRecycler;
    public RecyclerView selectedRecycler;
    /**
     * Slack, in items, for the load-more test in setupListeners.
     */
    public int loadThreshold = 1;
    public int scrollStep = 0;
    public int scrollOffset = 0;
    /**
     * 0 means no capacity was passed. Only a value above 0 sets the adapter's maxSelect.
     */
    public int capacity = 0;
    public Toolbar toolbar;
    public RelativeLayout selectedView;
    /**
     * Counter sent to CropImageActivity. It rises after each crop result and resets to 0 when the
     * selection empties.
     */
    public int selectedPosition = 0;

    /**
     * True for large or extra-large screen layouts. It decides the column count, page size and
     * scroll step in onCreate, and the offset step when loading more.
     */
    public boolean isTablet(Context context) {
        boolean isLarge = true;
        boolean isXLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isLarge = false;
        }
        return isXLarge || isLarge;
    }

    @Override
    public void openCropper(int position) {
        // An image already in selectedImages ignores the tap. Otherwise the crop screen gets the
        // image, its grid position and selectedPosition, and replies under request code 9.
        if (!selectedImages.contains(images.get(position))) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("img_selected", images.get(position));
            intent.putExtra("position", position);
            intent.putExtra("selectedPosition", selectedPosition);
            startActivityForResult(intent, 9);
        }
    }

    @Override
    public void deselectImage(int position) {
        try {
            // position is an index into the selected strip and is used for resultImages and
            // selectedImages alike. The cropped file is deleted first, then the grid entry found
            // by indexOf is unmarked.
            File file = new File(resultImages.get(position).picturePath);
            if (file.exists()) {
                file.delete();
            }
            images.get(images.indexOf(selectedImages.get(position))).selected = false;
            imageAdapter.notifyDataSetChanged();
            // remove(Object) drops the first equal element, which is the one at position unless an
            // equal item appears earlier.
            selectedImages.remove(selectedImages.get(position));
            resultImages.remove(resultImages.get(position));

            resultImages.size();
            selectedImages.size();
            selectedImages = selectedImages;
            selectedAdapter.notifyDataSetChanged();
            // Emptying the selection resets the crop counter and hides the strip.
            if (selectedImages.isEmpty()) {
                selectedPosition = 0;
                slideDown(selectedView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setupListeners() {
        // EndlessScrollListener is bound to glm, so setupListeners must run after onCreate creates
        // it.
        imageRecycler.addOnScrollListener(new EndlessScrollListener(this.glm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                try {
                    ImageDisplayActivity.this.currentLayoutManager = ImageDisplayActivity.this.glm;
                    // GridLayoutManager extends LinearLayoutManager, so the cast holds. Loading
                    // starts when the last visible position plus loadThreshold reaches the item
                    // count. With 30 items and loadThreshold 1, last visible index 29 gives 29 + 1
                    // = 30, which triggers. It also needs a non-empty grid and folder path.
                    if (((LinearLayoutManager) ImageDisplayActivity.this.currentLayoutManager).findLastVisibleItemPosition() + loadThreshold >= totalItemsCount && ImageDisplayActivity.this.images.size() > 0 && !"".equals(folderPath)) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                        ImageDisplayActivity imageDisplayActivity = ImageDisplayActivity.this;
                        String str = folderPath;

                        ArrayList arrayList = new ArrayList<>();
                        // Each page gets a new task with a fresh empty list.
                        ImageLoadTask nextPage = new ImageLoadTask(imageDisplayActivity,str, arrayList);

                        // Same tablet split as onCreate: scrollOffset grows by 36 on tablets and
                        // by 27 otherwise, matching scrollStep, before the task starts.
                        if (ImageDisplayActivity.this.isTablet(context)) {
                            ImageDisplayActivity imageDisplayActivity2 = ImageDisplayActivity.this;
                            imageDisplayActivity2.scrollOffset = ImageDisplayActivity.this.scrollOffset + 36;
                            nextPage.execute(new Object[0]);
                            return;
                        }
                        ImageDisplayActivity imageDisplayActivity3 = ImageDisplayActivity.this;
                        imageDisplayActivity3.scrollOffset = imageDisplayActivity3.scrollOffset + 27;
                        nextPage.execute(new Object[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the cropped files are cleared as well.
                ImageDisplayActivity.this.onBackPressed();
            }
        });

        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onDoubleClick(View view) {
            }

            @Override
            public void onSafeClick(View view) {
                try {
                    // At least one cropped image is required. The list goes back as selectedList
                    // with RESULT_OK, which GalleryActivity forwards to its own caller.
                    if (resultImages.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("selectedList", resultImages);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    Toast.makeText(context, "Please Select Some Images.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The installed callback overrides no members of SelectionCallback.
        imageAdapter.selectionCallback = new ImageDisplayAdapter.SelectionCallback() {};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ArrayList<ImageItem> arrayList;
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the crop result for request code 9. position defaults to 0 when missing, and a
        // null croped_img leaves every list unchanged.
        if (resultCode == RESULT_OK && requestCode == 9 && intent != null) {
            try {
                ImageItem croppedImage = (ImageItem) intent.getSerializableExtra("croped_img");
                int position = intent.getIntExtra("position", 0);
                if (croppedImage != null) {
                    try {
                        // The contains checks keep a repeated result for the same crop or source
                        // image from being added twice.
                        if (!resultImages.contains(croppedImage)) {
                            resultImages.add(croppedImage);
                        }
                        // slideUp animates only while the strip is invisible, so later picks leave
                        // it in place.
                        slideUp(this.selectedView);
                        if (!this.selectedImages.contains(this.images.get(position))) {
                            this.selectedImages.add(this.images.get(position));
                            arrayList = this.selectedImages;
                            this.selectedImages = arrayList;
                            this.images.get(position).selected = true;
                            this.imageAdapter.notifyDataSetChanged();
                            this.selectedAdapter.notifyDataSetChanged();
                            RecyclerView recyclerView = this.selectedRecycler;
                            int size = arrayList.size() - 1;
                            // Scroll the selected strip to the newest item
                            recyclerView.smoothScrollToPosition(size);
                        }
                        // selectedPosition rises by one whenever it is at most the selection size,
                        // and is clamped to the size otherwise. With one pick and selectedPosition
                        // 0 it becomes 1; if it were 3 with two picks it would drop to 2.
                        if (this.selectedPosition <= this.selectedImages.size()) {
                            this.selectedPosition = this.selectedPosition + 1;
                        } else {
                            this.selectedPosition = this.selectedImages.size();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // instance stays registered.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Cropped files are cleared after the dispatcher handles the press; failures are only
        // logged.
        getOnBackPressedDispatcher().onBackPressed();
        try {
            StorageUtils.clearCropImages();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_display);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                if (extras.getString("folderPath") != null) {
                    this.folderPath = extras.getString("folderPath");
                }
                if (extras.getString("folderName") != null) {
                    this.folderName = extras.getString("folderName");
                }
                // A missing or zero capacity leaves capacity at 0, which keeps the adapter's own
                // maxSelect.
                if (extras.getInt("capacity") != 0) {
                    this.capacity = extras.getInt("capacity");
                }
            }
            this.activity = this;
            this.context = this;
            // instance is set before the views are bound, so it is published even if later setup
            // throws.
            instance = this;
            this.nextButton = (ImageView) findViewById(R.id.imgNext);
            this.headerText = (TextView) findViewById(R.id.txtHeaderName);
            if (!"".equals(this.folderName)) {
                this.headerText.setText(this.folderName);
            }
            this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
            this.bottomProgressBar = (ProgressBar) findViewById(R.id.progressBarBottom);
            this.backButton = (ImageView) findViewById(R.id.imgBack);
            this.imageRecycler = (RecyclerView) findViewById(R.id.rvImgDisplay);
            this.selectedRecycler = (RecyclerView) findViewById(R.id.rvImgSelected);
            this.noDataText = (TextView) findViewById(R.id.txtNoDataFound);
            this.selectedView = (RelativeLayout) findViewById(R.id.rel_selected_view);
            this.selectedView.setVisibility(View.INVISIBLE);

            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            // The three values are chosen together from isTablet. The step matches the
            // scrollOffset increment used in onLoadMore.
            if (isTablet(this.context)) {
                this.scrollStep = 36;
                this.columnCount = 4;
                this.pageSize = 13;
            } else {
                this.scrollStep = 27;
                this.columnCount = 3;
                this.pageSize = 10;
            }
            this.glm = new GridLayoutManager(this.context, this.columnCount);
            this.imageRecycler.setLayoutManager(this.glm);
            this.glm.setSpanSizeLookup(new ImageSpanSizeLookup(this));
            this.imageRecycler.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen._10sdp)), -1);
            this.imageRecycler.setHasFixedSize(true);
            this.imageAdapter = new ImageDisplayAdapter((ImageDisplayActivity) this.activity, this.context, this.images, this);
            int i = this.capacity;
            if (i > 0) {
                this.imageAdapter.maxSelect = i;
            }
            this.imageRecycler.setAdapter(this.imageAdapter);
            // The first page loads only when a folder path was passed. Otherwise the grid stays
            // empty, and onLoadMore never starts a task because it needs both images and a path.
            if (!"".equals(this.folderPath)) {
                String str = this.folderPath;
                ArrayList arrayList = new ArrayList<>();
                new ImageLoadTask(this, str, arrayList).execute(new Object[0]);
            }
            this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            // The strip lays out horizontally. Its adapter is given selectedImages, the list the
            // crop result and deselect code update before notifying it.
            this.selectedRecycler.addItemDecoration(new ListSpacingDecoration(getResources().getDimensionPixelSize(R.dimen._7sdp)), 0);
            this.selectedAdapter = new SelectedImageAdapter(this.context, this.selectedImages, this);
            this.selectedRecycler.setAdapter(this.selectedAdapter);
            // Listeners are wired last, once glm, both adapters and the buttons exist.
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates only when selectedView is invisible. The view becomes visible and slides up from
     * one view height below its place over 500 ms; fillAfter keeps it at the end position.
     */
    public void slideUp(View view) {
        try {
            if (selectedView.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, (float) view.getHeight(), 0.0f);
                animate.setDuration(500);
                animate.setFillAfter(true);
                view.startAnimation(animate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of slideUp: it acts only when selectedView is visible, hides it, and slides it down
     * by its height over 500 ms.
     */
    public void slideDown(View view) {
        try {
            if (selectedView.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) view.getHeight());
                animate.setDuration(500);
                animate.setFillAfter(true);
                view.startAnimation(animate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
