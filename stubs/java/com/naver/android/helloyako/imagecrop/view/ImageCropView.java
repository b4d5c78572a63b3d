// Stand-in for the naver ImageCropView: shows an image file under a crop frame of a fixed ratio; pan, pinch-zoom and crop.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The crop frame is the largest rectangle of the given ratio that fits the view, centred. The
 * image always covers the frame: it starts centred at the smallest scale that covers it, can be
 * zoomed in (up to MAX_ZOOM) and panned, never so far that the frame leaves the image.
 * getCroppedImage() cuts the part of the bitmap under the frame.
 */
public class ImageCropView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private int aspectRatioWidth = 1;
    private int aspectRatioHeight = 1;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    // The bitmap is drawn at scale `scale` with its top-left corner at (offsetX, offsetY).
    private float baseScale = 1f;
    private float zoom = 1f;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private boolean changingScale;

    private final Paint outsidePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        outsidePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                changingScale = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                changingScale = false;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    scrollBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    /** Shows the image file, turned upright by its EXIF orientation. */
    public void setImageFilePath(String path) {
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded != null) {
            int degrees = exifRotation(path);
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
            }
        }
        bitmap = decoded;
        super.setImageBitmap(decoded);
        layoutImage();
    }

    /** The crop frame keeps width:height = aspectRatioWidth:aspectRatioHeight. */
    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
        layoutImage();
    }

    /** True while a pinch is changing the zoom. */
    public boolean isChangingScale() {
        return changingScale;
    }

    /** Pans the image by (dx, dy) view pixels, as far as the frame stays covered. */
    public void scrollBy(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        applyMatrix();
    }

    /** The part of the image under the crop frame, in the image's own pixels; null with no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = clamp(Math.round((frame.left - offsetX) / scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((frame.top - offsetY) / scale), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round((frame.right - offsetX) / scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((frame.bottom - offsetY) / scale), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            changingScale = false;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, outsidePaint);
        canvas.drawRect(0, frame.bottom, width, height, outsidePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, outsidePaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, outsidePaint);
        canvas.drawRect(frame, framePaint);
    }

    // Places the frame in the view (or over the image itself before the view has a size) and
    // the image centred under it at the scale that just covers it.
    private void layoutImage() {
        if (bitmap == null) {
            return;
        }
        float width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        float height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        float frameWidth = width;
        float frameHeight = height;
        if (aspectRatioWidth > 0 && aspectRatioHeight > 0) {
            float ratio = (float) aspectRatioWidth / aspectRatioHeight;
            if (width / height > ratio) {
                frameWidth = height * ratio;
            } else {
                frameHeight = width / ratio;
            }
        }
        frame.set((width - frameWidth) / 2f, (height - frameHeight) / 2f,
                (width + frameWidth) / 2f, (height + frameHeight) / 2f);
        baseScale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
        zoom = 1f;
        scale = baseScale;
        offsetX = frame.centerX() - bitmap.getWidth() * scale / 2f;
        offsetY = frame.centerY() - bitmap.getHeight() * scale / 2f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float newScale = baseScale * newZoom;
        offsetX = focusX - (focusX - offsetX) * newScale / scale;
        offsetY = focusY - (focusY - offsetY) * newScale / scale;
        zoom = newZoom;
        scale = newScale;
        applyMatrix();
    }

    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        float imageWidth = bitmap.getWidth() * scale;
        float imageHeight = bitmap.getHeight() * scale;
        offsetX = Math.min(frame.left, Math.max(frame.right - imageWidth, offsetX));
        offsetY = Math.min(frame.top, Math.max(frame.bottom - imageHeight, offsetY));
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int exifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
