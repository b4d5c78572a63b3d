/*
 * Copies the app's selected images into the temp directory as img_0.jpg, img_1.jpg and so on,
 * rotated by the 90, 180 or 270 degrees their EXIF orientation tag gives; these are the names
 * CreateVideoService's template placeholders point to. onCreate takes the application object, and
 * onHandleIntent resets app.savedImagePaths and hands over to saveRotatedImages. That method
 * writes each image, records its path and posts the progress to the main thread, then clears the
 * loader's disk cache after the last image.
 */
package com.pelvetro.telvevia.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.model2.ImageItem;
import app.storage.StorageUtils;
import app.video.ProgressUpdater;

import com.bumptech.glide.Glide;

import com.pelvetro.telvevia.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageCreatorService extends IntentService {
    public MyApplication app;
    /**
     * Same list object as app.selectedImages; the image at index i is written as img_i.jpg.
     */
    public ArrayList<ImageItem> images;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    /**
     * Taken when the loop starts and used as the divisor of the progress percentage.
     */
    public int imageCount;

    public final void saveRotatedImages() {
        int index = 0;
        imageCount = images.size();
        for (index = 0; index < images.size(); index++) {
            if (!StorageUtils.tempDir.exists()) {
                StorageUtils.tempDir.mkdirs();
            }
            File file = new File(StorageUtils.tempDir, String.format("img_%d.jpg", index));
            Bitmap bitmap = null;
            String path = images.get(index).picturePath;
            String filePath = images.get(index).picturePath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // full decode follows on the next line.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            Bitmap source = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
            try {
                ExifInterface ei = new ExifInterface(filePath);
                String stringOrientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing tag counts as normal orientation, and any orientation other than the
                // three rotations, mirrored ones included, leaves rotate at 0.
                int orientation = stringOrientation != null ? Integer.parseInt(stringOrientation) : ExifInterface.ORIENTATION_NORMAL;
                int rotate = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotate = 90;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotate = 180;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotate = 270;
                }
                Matrix mat = new Matrix();
                mat.setRotate(rotate, source.getWidth() / 2.0F, source.getHeight() / 2.0F);
                // The crop size comes from the bounds pass, which matches the full decode because
                // both use default options; filter true smooths the rotated pixels.
                bitmap = Bitmap.createBitmap(source, 0, 0, options.outWidth, options.outHeight, mat, true);
            } catch (Exception e) {
                // Unreadable EXIF keeps the image as decoded; an undecodable file leaves this
                // slot empty and the loop goes on with the next image.
                e.printStackTrace();
                bitmap = source;
            }
            System.gc();
            OutputStream out = null;
            try {
                // A file left from an earlier batch is removed before writing; quality 100 is the
                // highest JPEG quality.
                if(file.exists()) {
                    file.delete();
                }
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                bitmap.recycle();
                System.gc();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The path is added after the try block, even when writing failed, so the count
            // reaches imageCount and progress reaches 100.
            app.savedImagePaths.add(file.getAbsolutePath());

            // Progress is the share of images written so far: with 4 images, 50 after the 2nd.
            float percentage = app.savedImagePaths.size() * 100.0F / imageCount;
            // ProgressUpdater is posted to the main looper so it runs on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new ProgressUpdater(this, percentage);
            mainHandler.post(myRunnable);

        }
        // clear the image loader's disk cache
        Glide imageLoader = Glide.get(this);
        // The cache clear has to run off the main thread. onHandleIntent is already on the worker
        // thread, so its check passes there.
        imageLoader.clearDiskCache();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent reaches onHandleIntent, so app is set before it is read
        // there.
        app = MyApplication.instance;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // The images list is shared with the app, not copied. savedImagePaths is reset so progress
            // counts from zero for this batch.
            images = app.selectedImages;
            app.savedImagePaths = new ArrayList<>();
            saveRotatedImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
