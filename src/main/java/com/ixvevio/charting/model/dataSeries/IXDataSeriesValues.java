/*
 * Root read view for the XY, OHLC and derived series in this package, exposing the X column as an
 * ISmartList.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISmartList;

public interface IXDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IDataSeries<TX, TY> {
   ISmartList<TX> getXValues();
}
