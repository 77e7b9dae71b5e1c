/*
 * Converts lengths given in physical or density-based units into whole device pixels, using the
 * display metrics read from a Context at construction. Every public conversion passes its
 * TypedValue unit constant to one shared helper, so all units share the same scaling and rounding.
 */
package com.ixvevio.charting.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayMetricsTransformer implements IDisplayMetricsTransformer {
   
   private final DisplayMetrics displayMetrics;

   public DisplayMetricsTransformer(Context context) {
      displayMetrics = context.getResources().getDisplayMetrics();
   }

   @Override
   public int transformFromMillimeters(float value) { return transformFrom(TypedValue.COMPLEX_UNIT_MM, value); }
   
   @Override
   public int transformFromPoints(float value) {
      return transformFrom(TypedValue.COMPLEX_UNIT_PT, value);
   }
   
   @Override
   public int transformFromInches(float value) {
      return transformFrom(TypedValue.COMPLEX_UNIT_IN, value);
   }
   
   @Override
   public int transformFromDeviceIndependentPixels(float value) {
      return transformFrom(TypedValue.COMPLEX_UNIT_DIP, value);
   }
   
   @Override
   public int transformFromScaledPixels(float value) {
      return transformFrom(TypedValue.COMPLEX_UNIT_SP, value);
   }

   private int transformFrom(int unit, float value) {
      // applyDimension scales by the stored metrics for the unit, for example 10 dp at a density
      // of 1.5 gives 15.0, and Math.round then picks the nearest integer, so 2.5 becomes 3.
      float transformedValue = TypedValue.applyDimension(unit, value, displayMetrics);
      return Math.round(transformedValue);
   }
}
