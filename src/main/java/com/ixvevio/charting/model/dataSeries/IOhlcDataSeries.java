/*
 * Declares writes to open-high-low-close series. It combines the four column getters of
 * IOhlcDataSeriesValues with removal by position from IXDataSeries. Each operation is overloaded
 * for IValues, Iterable, arrays and single values. Every overload takes the prices in the order
 * open, high, low, close. All four share type TY, so passing high where open is expected still
 * compiles but fills the wrong column.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IOhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IOhlcDataSeriesValues<TX, TY>, IXDataSeries<TX, TY> {
   void append(final IValues<TX> xValues,
      final IValues<TY> openValues,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> closeValues);

   void append(final TX x,
      final TY open,
      final TY high,
      final TY low,
      final TY close);

   void append(final Iterable<TX> xValues,
      final Iterable<TY> openValues,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> closeValues);

   void append(final TX[] xValues,
      final TY[] openValues,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] closeValues);

   /**
    * insert places one bar at the given index. The insertRange overloads take whole sequences for
    * the same five columns, starting at that index.
    */
   void insert(final int index,
      final TX x,
      final TY open,
      final TY high,
      final TY low,
      final TY close);

   void insertRange(final int index,
      final IValues<TX> xValues,
      final IValues<TY> openValues,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> closeValues);

   void insertRange(final int index,
      final Iterable<TX> xValues,
      final Iterable<TY> openValues,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> closeValues);

   void insertRange(final int index,
      final TX[] xValues,
      final TY[] openValues,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] closeValues);

   /**
    * update has no X parameter in any overload, so it can only replace the four prices at the
    * given index, never the X value.
    */
   void update(final int index,
      final IValues<TY> openValues,
      final IValues<TY> highValues,
      final IValues<TY> lowValues,
      final IValues<TY> closeValues);

   void update(final int index,
      final TY open,
      final TY high,
      final TY low,
      final TY close);

   void update(final int index,
      final Iterable<TY> openValues,
      final Iterable<TY> highValues,
      final Iterable<TY> lowValues,
      final Iterable<TY> closeValues);

   void update(final int index,
      final TY[] openValues,
      final TY[] highValues,
      final TY[] lowValues,
      final TY[] closeValues);
}
