/*
 * Read view exposing open, high, low and close as separate TY lists. It extends IXDataSeriesValues
 * directly rather than the XY read view.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IOhlcDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXDataSeriesValues<TX, TY> {
   ISciList<TY> getCloseValues();

   ISciList<TY> getHighValues();

   ISciList<TY> getLowValues();

   ISciList<TY> getOpenValues();
}
