/*
 * Change callback that a data series calls while holding its observer lock.
 */
package com.ixvevio.charting.model.dataSeries;

public interface IDataSeriesObserver {
    void onDataSeriesChanged(IDataSeries<?, ?> sender, @DataSeriesUpdate.DataSeriesUpdateValue int updateType);
}
