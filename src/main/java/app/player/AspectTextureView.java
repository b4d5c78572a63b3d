/*
 * Measures a TextureView so that video frames keep their shape inside the parent, following the
 * player library's global display type. onMeasure reads the video size stored in videoWidth and
 * videoHeight, the view's rotation and the parent's measured size. It first fits the video into
 * the measure specs, then picks the final size for the original, fill-crop or other display types.
 * A rotation of 90 or 270 degrees swaps the roles of width and height, and setRotation requests a
 * new layout so that swap takes effect.
 */
package app.player;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

public class AspectTextureView extends TextureView {
    /**
     * These hold the native frame size of the video. Zero means the size is not known yet, which
     * skips every aspect calculation and keeps the size taken from the specs.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public AspectTextureView(Context context) {
        super(context);
        this.videoWidth = 0;
        this.videoHeight = 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        hashCode();

        int videoRotation = (int) getRotation();
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        // The parent is cast to View, and its last measured size is the box that the display types
        // fit into or crop to.
        int parentHeight = ((View) getParent()).getMeasuredHeight();
        int parentWidth = ((View) getParent()).getMeasuredWidth();

        // In fill-parent mode the video height is replaced so the aspect ratio equals the
        // parent's. For example, a 1920x1080 video in a 1080x1920 parent becomes 1920x3413,
        // because 1920*1920/1080 = 3413.
        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0 && JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE == JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
            if (videoRotation == 90 || videoRotation == 270) {
                int tempSize = parentWidth;
                parentWidth = parentHeight;
                parentHeight = tempSize;
            }
            videoHeight = videoWidth * parentHeight / parentWidth;
        }

        // When the view is turned a quarter, its own width lies along the parent's height, so the
        // two specs are swapped before fitting.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tempMeasureSpec;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            MeasureSpec.toString(widthMeasureSpec);
            MeasureSpec.toString(heightMeasureSpec);
            // With both sides fixed, the video is fitted inside by comparing cross products. For a
            // 1280x720 video in a 1000x1000 box, 1,280,000 exceeds 720,000, so height becomes
            // 720000/1280 = 562 and width stays 1000.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                int scaledWidth = videoWidth * heightSize;
                int scaledHeight = width * videoHeight;
                if (scaledWidth < scaledHeight) {
                    width = scaledWidth / videoHeight;
                    height = heightSize;
                } else if (scaledWidth <= scaledHeight) {
                    height = heightSize;
                } else {
                    height = scaledHeight / videoWidth;
                }
            } else if (widthMode != MeasureSpec.EXACTLY) {
                int candidateWidth;
                if (heightMode == MeasureSpec.EXACTLY) {
                    candidateWidth = heightSize * videoWidth / videoHeight;
                    if (widthMode == MeasureSpec.AT_MOST && candidateWidth > width) {
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = candidateWidth;
                        height = heightSize;
                    }
                } else {
                    if (heightMode == MeasureSpec.AT_MOST && videoHeight > heightSize) {
                        candidateWidth = heightSize * videoWidth / videoHeight;
                    } else {
                        candidateWidth = videoWidth;
                        heightSize = videoHeight;
                    }
                    if (widthMode == MeasureSpec.AT_MOST && candidateWidth > width) {
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = candidateWidth;
                        height = heightSize;
                    }
                }
            } else {
                // When the width is fixed, height follows the aspect ratio, and both sides shrink
                // if an at-most height would be exceeded.
                height = width * videoHeight / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    width = heightSize * videoWidth / videoHeight;
                    height = heightSize;
                }
            }
        }
        if (parentWidth != 0 && parentHeight != 0 && videoWidth != 0 && videoHeight != 0) {
            int displayType = JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE;
            // The original display type skips this block, so the native frame size is used and the
            // measured box is ignored.
            if (displayType != JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL) {
                // Fill-crop scales the fitted size until it covers the parent on both sides,
                // letting one side overflow. For a 1920x1080 video fitted to 1080x607 in a
                // 1080x1920 parent, width becomes (int)(1920/607.0*1080) = 3416 and height becomes
                // 1920.
                if (displayType == JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP) {
                    if (videoRotation == 90 || videoRotation == 270) {
                        int tempSize = parentWidth;
                        parentWidth = parentHeight;
                        parentHeight = tempSize;
                    }

                    double videoRatio = (double) videoHeight / videoWidth;
                    double parentRatio = (double) parentHeight / parentWidth;
                    if (videoRatio > parentRatio) {
                        videoHeight = (int) ((double) parentWidth / width * height);
                        videoWidth = parentWidth;
                    } else if (videoRatio < parentRatio) {
                        videoWidth = (int) ((double) parentHeight / height * width);
                        videoHeight = parentHeight;
                    } else {
                        videoWidth = width;
                        videoHeight = height;
                    }
                } else {
                    videoWidth = width;
                    videoHeight = height;
                }
            }
        } else {
            // When the video or parent size is unknown, the spec-derived size is used as is.
            videoWidth = width;
            videoHeight = height;
        }

        setMeasuredDimension(videoWidth, videoHeight);
    }

    @Override
    public void setRotation(float rotation) {
        // The view is re-measured only on a real change, because onMeasure swaps width and height
        // according to the rotation.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }
}
