/*
 * Declares conversions from millimeters, points, inches, density-independent pixels and scaled
 * pixels to integer pixel counts.
 */
package com.ixvevio.charting.utility;

public interface IDisplayMetricsTransformer {
   
   public int transformFromMillimeters(float value);
   
   public int transformFromPoints(float value);
   
   public int transformFromInches(float value);
   
   public int transformFromDeviceIndependentPixels(float value);
   
   public int transformFromScaledPixels(float value);
}
