/*
 * Adds a Y column, held as an ISciList, to the X-only read view.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>>
   extends IXDataSeriesValues<TX, TY> {
   ISciList<TY> getYValues();
}
