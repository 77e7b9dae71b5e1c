/*
 * Finds the series point nearest to a touch and stores it in a HitTestInfo, either by horizontal
 * position alone or in two dimensions within a hit-test radius.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

public interface INearestPointProvider<T extends ISeriesRenderPassData> {
    void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float pointX, float pointY, IRenderableSeries renderableSeries, T renderPassData);

    void setNearestPoint2D(HitTestInfo hitTestInfo, float pointX, float pointY, float hitTestRadius, IRenderableSeries renderableSeries, T renderPassData);
}
