/*
 * Package-private read view of a heatmap series, exposing X and Y axis values with their sizes
 * plus a list of Z values, layered on IDataSeries.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;

interface IHeatmapDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends
   Comparable<TZ>>
   extends IDataSeries<TX, TY> {
   int getXSize();

   ISmartList<TX> getXValues();

   int getYSize();

   ISmartList<TY> getYValues();

   ISciList<TZ> getZValues();
}
