/*
 * Adds a second TY column, y1, to the XY read view.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXyDataSeriesValues<TX, TY> {
   ISciList<TY> getY1Values();
}
