/*
 * Stands in for the device's media store under the authority "media" and gives the tests shared
 * helpers for taps and activity results. Tests call register first, then addImage for each
 * picture; addImage writes a real JPEG and appends a row to the shared static rows list. query
 * filters that list by a LIKE-style pattern on the file path and sorts it newest first. It can
 * also cut out a limit/offset window read from the sort text, then copies the requested columns
 * into a cursor. follow and returnResult move intents between activities through copy, which sends
 * them through a Parcel the way a cross-process hand-off does.
 */
package com.pelvetro.telvevia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** The device's MediaStore as the host's part: image rows for the real JPEG files a test wrote. */
class MediaHost extends ContentProvider {
    /**
     * Shared by every query and filled only by addImage; insertion order also fixes datetaken, so
     * later rows are newer.
     */
    static final List<Map<String, Object>> rows = new ArrayList<>();

    static void register() {
        // Emptied here so rows written by an earlier test never show up in this one's queries.
        rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaHost.class).create(info);
    }

    /** Writes a w x h JPEG as folder/name under external storage and lists it; returns the file. */
    static File addImage(String folder, String name, int w, int h) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the requested size, saved as a JPEG at quality 90, so the file on
            // disk has exactly w by h pixels.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> row = new TreeMap<>();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("bucket_display_name", dir.getName());
        // The bucket id is the hash of the folder's absolute path, so every image written to one
        // folder shares a bucket.
        row.put("bucket_id", dir.getAbsolutePath().hashCode());
        row.put("_size", file.length());
        // Each image is one millisecond newer than the one before: the third image added gets the
        // base plus 2 and sorts first under datetaken DESC.
        row.put("datetaken", 1_700_000_000_000L + rows.size());
        rows.add(row);
        return file;
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are decoded; a 640 by 480
     * file gives "640x480".
     */
    static String size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    /** Taps view `id` of list row `position` as a user would, a while after the last tap. */
    static void tapRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // Advancing the main looper's clock by two seconds runs the layout pass that the scroll
        // posted. It also places this tap two seconds after any earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The view holder exists only if the row was laid out by the idle above; otherwise this
        // call yields null.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Starts the activity that `from` started for a result last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // The child is built from a parcelled copy of the intent, so it sees only extras that
        // survive parcelling; setup takes it through create, start and resume.
        return Robolectric.buildActivity(type, copy(next.intent)).setup().get();
    }

    /** Hands the finished child's result to the parent that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The result code is whatever the child passed to setResult, and its result intent is
        // parcelled like a real cross-process reply.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), copy(shadowOf(child).getResultIntent()));
    }

    /** The intent as another process receives it: its extras pass through a Parcel. */
    static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to the start is needed because writing leaves the position at the end, where
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only after the copy has been built from it.
        parcel.recycle();
        return copy;
    }

    /**
     * A non-null selection is read as a single LIKE test of _data against args[0], and the
     * selection text itself is ignored. Limit and offset apply only when the sort text begins with
     * "datetaken DESC".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (selection == null || like((String) row.get("_data"), args[0])) {
                found.add(row);
            }
        }
        if (sortOrder != null && sortOrder.startsWith("datetaken DESC")) {
            // Sorting on the negated timestamp puts the newest row first.
            found.sort(Comparator.comparing(row -> -(Long) row.get("datetaken")));
            Matcher m = Pattern.compile("limit (\\d+) offset (\\d+)").matcher(sortOrder);
            if (m.find()) {
                // For "datetaken DESC limit 2 offset 1" over 4 rows, from = min(4, 1) = 1 and the
                // end is min(4, 3) = 3, which keeps rows 1 and 2. An offset past the end gives an
                // empty list.
                int from = Math.min(found.size(), Integer.parseInt(m.group(2)));
                found = found.subList(from, Math.min(found.size(), from + Integer.parseInt(m.group(1))));
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column that the row lacks is filled with null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Quotes the whole pattern and reopens the quote around each "%", which becomes ".*". For
     * example, "%/Pictures/%" matches any path containing "/Pictures/". Only "%" acts as a
     * wildcard, and the whole value must match.
     */
    private static boolean like(String value, String pattern) {
        return value.matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q"));
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded, so the create call in register succeeds.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are added only through addImage; inserts, updates and deletes change nothing and report
     * null or 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
