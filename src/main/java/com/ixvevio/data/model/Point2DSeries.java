package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The output of a point resampler: the X and Y values of the kept points and their indices in the
 * data series, all of the same size.
 */
public final class Point2DSeries {
   public final DoubleValues xValues;
   public final DoubleValues yValues;
   public final IntegerValues indices;

   public Point2DSeries() {
      // Each default instance gets arrays of its own.
      this(new DoubleValues(), new DoubleValues(), new IntegerValues());
   }

   /**
    * Wraps the given arrays, so a resampler writes straight into them.
    */
   public Point2DSeries(DoubleValues xValues, DoubleValues yValues, IntegerValues indices) {
      // Nothing here keeps the three sizes equal; the writer must do that.
      this.xValues = xValues;
      this.yValues = yValues;
      this.indices = indices;
   }

   public void clear() {
      xValues.clear();
      yValues.clear();
      indices.clear();
   }

   /**
    * Frees the backing arrays, where clear keeps them for reuse.
    */
   public void disposeItems() {
      xValues.disposeItems();
      yValues.disposeItems();
      indices.disposeItems();
   }
}
