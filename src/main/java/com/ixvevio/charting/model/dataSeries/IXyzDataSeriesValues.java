/*
 * Adds a Z column of the independent type TZ, returned as an ISciList, to the XY read view.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyzDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>,
   TZ extends Comparable<TZ>>
   extends IXyDataSeriesValues<TX, TY> {
   ISciList<TZ> getZValues();
}
