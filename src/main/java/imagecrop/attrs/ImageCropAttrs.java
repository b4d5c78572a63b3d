/*
 * Styleable attribute table for ImageCropView. The array lists attribute resource ids, and each
 * ImageCropView_ constant is the index of the named attribute in that array and in a TypedArray
 * obtained with it.
 */
package imagecrop.attrs;

public final class ImageCropAttrs {
  public static final int[] ImageCropView = { 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903298, 2130903443, 2130903502, 2130903503 };
  
  /**
   * Indices run from 0 to 8 in the same order as the array entries.
   */
  public static final int ImageCropView_gridInnerColor = 0;
  
  public static final int ImageCropView_gridInnerStroke = 1;
  
  public static final int ImageCropView_gridLeftRightMargin = 2;
  
  public static final int ImageCropView_gridOuterColor = 3;
  
  public static final int ImageCropView_gridOuterStroke = 4;
  
  public static final int ImageCropView_gridTopBottomMargin = 5;
  
  public static final int ImageCropView_outsideLayerColor = 6;
  
  public static final int ImageCropView_setInnerGridMode = 7;
  
  public static final int ImageCropView_setOuterGridMode = 8;
}
