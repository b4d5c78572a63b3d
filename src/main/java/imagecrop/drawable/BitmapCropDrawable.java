/*
 * Drawable that draws a single bitmap at its natural size at the canvas's top-left corner, with
 * dithering and bitmap filtering. Its intrinsic and minimum sizes are the bitmap's dimensions
 * captured at construction, or 0 for a null bitmap. Alpha and color filter changes are applied to
 * its Paint.
 */
package imagecrop.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapCropDrawable extends Drawable {
  public Bitmap bitmap;
  
  public int height;
  
  public Paint paint;
  
  public int width;
  
  public BitmapCropDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;
    // Sizes are read only here, so assigning a different bitmap later leaves width and height
    // unchanged.
    if (this.bitmap != null) {
      this.width = this.bitmap.getWidth();
      this.height = this.bitmap.getHeight();
    } else {
      this.height = 0;
      this.width = 0;
    } 
    this.paint = new Paint();
    this.paint.setDither(true);
    this.paint.setFilterBitmap(true);
  }
  
  public void draw(Canvas canvas) {
    // A null or recycled bitmap draws nothing rather than failing.
    if (this.bitmap != null && !this.bitmap.isRecycled())
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint); 
  }
  
  public int getIntrinsicHeight() {
    return this.height;
  }
  
  public int getIntrinsicWidth() {
    return this.width;
  }
  
  public int getMinimumHeight() {
    return this.height;
  }
  
  public int getMinimumWidth() {
    return this.width;
  }
  
  public int getOpacity() {
    // Translucent, since the bitmap may hold transparent pixels.
    return PixelFormat.TRANSLUCENT;
  }
  
  public void setAlpha(int alpha) {
    this.paint.setAlpha(alpha);
  }
  
  public void setColorFilter(ColorFilter colorFilter) {
    this.paint.setColorFilter(colorFilter);
  }
}
