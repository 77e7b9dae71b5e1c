/*
 * Adds removal by position to IXDataSeriesValues; removeRange takes a start index and a count.
 */
package com.ixvevio.charting.model.dataSeries;

public interface IXDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXDataSeriesValues<TX, TY> {
   void removeAt(final int index);
   void removeRange(final int index, final int count);
}
