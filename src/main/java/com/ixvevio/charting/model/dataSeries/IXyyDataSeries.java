/*
 * Declares writes to a series where each X has two values, y and y1, both of type TY, plus removal
 * from IXDataSeries. Every operation has IValues, Iterable, array and single-value overloads. In
 * every argument list y comes before y1, and because both share TY the compiler cannot catch them
 * swapped.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXDataSeries<TX, TY>, IXyyDataSeriesValues<TX, TY> {
   void append(final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TY> y1Values);
   void append(final TX x, final TY y, final TY y1);
   void append(final Iterable<TX> xValues, final Iterable<TY> yValues,
      final Iterable<TY> y1Values);
   void append(final TX[] xValues, final TY[] yValues, final TY[] y1Values);

   /**
    * insert and insertRange take a target index, which append lacks.
    */
   void insert(final int index, final TX x, final TY y, final TY y1);
   void insertRange(final int index, final IValues<TX> xValues, final IValues<TY> yValues,
      final IValues<TY> y1Values);
   void insertRange(final int index, final Iterable<TX> xValues,
      final Iterable<TY> yValues, final Iterable<TY> y1Values);
   void insertRange(final int index, final TX[] xValues, final TY[] yValues, final TY[] y1Values);

   /**
    * Range updates come in four groups: X alone, X with y and y1 together, y1 alone, then y alone,
    * each for IValues, Iterable and arrays.
    */
   void updateRangeXAt(final int index, final IValues<TX> xValues);
   void updateRangeXAt(final int index, final Iterable<TX> xValues);
   void updateRangeXAt(final int index, final TX[] xValues);
   void updateRangeXyy1At(final int index, final IValues<TX> xValues, final IValues<TY> yValues,
      final IValues<TY> y1Values);
   void updateRangeXyy1At(final int index, final Iterable<TX> xValues,
      final Iterable<TY> yValues, final Iterable<TY> y1Values);
   void updateRangeXyy1At(final int index, final TX[] xValues, final TY[] yValues,
      final TY[] y1Values);
   void updateRangeY1At(final int index, final IValues<TY> y1Values);
   void updateRangeY1At(final int index, final Iterable<TY> y1Values);
   void updateRangeY1At(final int index, final TY[] y1Values);
   void updateRangeYAt(final int index, final IValues<TY> yValues);
   void updateRangeYAt(final int index, final Iterable<TY> yValues);
   void updateRangeYAt(final int index, final TY[] yValues);

   /**
    * The single-point updates mirror the range groups, taking one value per column for the point
    * at the index.
    */
   void updateXAt(final int index, final TX x);
   void updateXyy1At(final int index, final TX x, final TY y, final TY y1);
   void updateY1At(final int index, final TY y1);
   void updateYAt(final int index, final TY y);
}
