/*
 * Declares writes to a series that pairs each X and Y with a third value Z of its own type TZ,
 * plus removal through IXDataSeries. Operations come in IValues, Iterable, array and single-value
 * overloads and keep the argument order x, y, z throughout. Because Z has a separate type
 * parameter it can differ from Y, for example a Double Y with an Integer Z.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends
   Comparable<TZ>>
   extends IXDataSeries<TX, TY>, IXyzDataSeriesValues<TX, TY, TZ> {
   void append(final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TZ> zValues);

   void append(final TX x, final TY y, final TZ z);

   void append(final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TZ> zValues);

   void append(final TX[] xValues, final TY[] yValues, final TZ[] zValues);

   /**
    * insert and insertRange take a target index, which append lacks.
    */
   void insert(final int index, final TX x, final TY y, final TZ z);

   void insertRange(final int index, final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TZ> zValues);

   void insertRange(final int index,
      final Iterable<TX> xValues,
      final Iterable<TY> yValues,
      final Iterable<TZ> zValues);

   void insertRange(final int index, final TX[] xValues, final TY[] yValues, final TZ[] zValues);

   /**
    * Range updates exist for each column alone (X, Y, Z) and for all three through
    * updateRangeXyzAt. The single-point forms at the end take one value per column.
    */
   void updateRangeXAt(final int index, final IValues<TX> xValues);

   void updateRangeXAt(final int index, final Iterable<TX> xValues);

   void updateRangeXAt(final int index, final TX[] xValues);

   void updateRangeXyzAt(final int index, final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TZ> zValues);

   void updateRangeXyzAt(final int index, final Iterable<TX> xValues, final Iterable<TY> yValues,
      final Iterable<TZ> zValues);

   void updateRangeXyzAt(final int index, final TX[] xValues, final TY[] yValues, final TZ[] zValues);

   void updateRangeYAt(final int index, final IValues<TY> yValues);

   void updateRangeYAt(final int index, final Iterable<TY> yValues);

   void updateRangeYAt(final int index, final TY[] yValues);

   void updateRangeZAt(final int index, final IValues<TZ> zValues);

   void updateRangeZAt(final int index, final Iterable<TZ> zValues);

   void updateRangeZAt(final int index, final TZ[] zValues);

   void updateXAt(final int index, final TX x);

   void updateXyzAt(final int index, final TX x, final TY y, final TZ z);

   void updateYAt(final int index, final TY y);

   /**
    * This updateZAt takes one point index, unlike the heatmap updateZAt that takes separate X and
    * Y indexes.
    */
   void updateZAt(final int index, final TZ z);
}
