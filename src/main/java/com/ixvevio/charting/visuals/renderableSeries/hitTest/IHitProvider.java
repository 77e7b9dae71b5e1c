/*
 * Decides whether a touch hits a series and writes the outcome into the given HitTestInfo, with
 * one method for a two-dimensional test and one for a vertical test.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

public interface IHitProvider<T extends ISeriesRenderPassData> {
    void update2D(HitTestInfo result, IRenderableSeries renderableSeries, T renderPassData);

    void updateVertical(HitTestInfo result, IRenderableSeries renderableSeries, T renderPassData);
}
