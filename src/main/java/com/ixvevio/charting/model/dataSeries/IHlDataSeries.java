/*
 * Declares writes to a series where each X carries three values of type TY: high, low and
 * highValues1. It combines the read view from IHlDataSeriesValues with removal by position from
 * IXDataSeries. Every operation is overloaded for IValues, Iterable, arrays and single values, so
 * callers can pass whichever container they hold. Every overload lists the Y arguments in the same
 * order: high, low, then highValues1. All three share TY, so the compiler cannot catch swapped
 * arguments, and swapped arguments would silently mix up the columns.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IHlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IHlDataSeriesValues<TX, TY>, IXDataSeries<TX, TY> {
   void append(final IValues<TX> xValues,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> highValues1);

   void append(final TX x,
      final TY high,
      final TY low,
      final TY high1);

   void append(final Iterable<TX> xValues,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> highValues1);

   void append(final TX[] xValues,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] highValues1);

   /**
    * insert and insertRange take a target index, which append lacks. insert takes one point, and
    * insertRange takes whole sequences.
    */
   void insert(final int index,
      final TX x,
      final TY high,
      final TY low,
      final TY high1);

   void insertRange(final int index,
      final IValues<TX> xValues,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> highValues1);

   void insertRange(final int index,
      final Iterable<TX> xValues,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> highValues1);

   void insertRange(final int index,
      final TX[] xValues,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] highValues1);

   /**
    * The update overloads have no X argument, so they change only the three Y columns at the given
    * index.
    */
   void update(final int index,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> highValues1);

   void update(final int index,
      final TY high,
      final TY low,
      final TY high1);

   void update(final int index,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> highValues1);

   void update(final int index,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] highValues1);
}
