/*
 * Declares writes to a series of X and Y pairs. It combines removal from IXDataSeries with the
 * column getters from IXyDataSeriesValues. Each operation has IValues, Iterable, array and
 * single-value overloads.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXDataSeries<TX, TY>, IXyDataSeriesValues<TX, TY> {
   void append(final IValues<TX> xValues, final IValues<TY> yValues);
   void append(final TX x, final TY y);
   void append(final Iterable<TX> xValues, final Iterable<TY> yValues);
   void append(final TX[] xValues, final TY[] yValues);

   /**
    * insert and insertRange take a target index, which the append overloads lack.
    */
   void insert(final int index, final TX x, final TY y);
   void insertRange(final int index, final IValues<TX> xValues, final IValues<TY> yValues);
   void insertRange(final int index, final Iterable<TX> xValues, final Iterable<TY> yValues);
   void insertRange(final int index, final TX[] xValues, final TY[] yValues);

   /**
    * Range updates are split by column. updateRangeXAt and updateRangeYAt touch one column from
    * the index, and updateRangeXyAt touches both. The single-point updateXAt, updateXyAt and
    * updateYAt below do the same for one point.
    */
   void updateRangeXAt(final int index, final IValues<TX> xValues);
   void updateRangeXAt(final int index, final Iterable<TX> xValues);
   void updateRangeXAt(final int index, final TX[] xValues);
   void updateRangeXyAt(final int index, final IValues<TX> xValues, final IValues<TY> yValues);
   void updateRangeXyAt(final int index, final Iterable<TX> xValues,
      final Iterable<TY> yValues);
   void updateRangeXyAt(final int index, final TX[] xValues, final TY[] yValues);
   void updateRangeYAt(final int index, final IValues<TY> yValues);
   void updateRangeYAt(final int index, final Iterable<TY> yValues);
   void updateRangeYAt(final int index, final TY[] yValues);

   void updateXAt(final int index, final TX x);
   void updateXyAt(final int index, final TX x, final TY y);
   void updateYAt(final int index, final TY y);
}
