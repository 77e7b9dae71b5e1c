/*
 * Finds the rendered XY point closest to a touch within radius d, running the base class's 2D
 * search over the pass's X and Y coordinates. The result is stored in HitTestInfo; if the pass has
 * no points, HitTestInfo is left as it is.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class NearestXyPointProvider extends NearestPointProviderBase<XyRenderPassData> implements INearestPointProvider<XyRenderPassData> {
    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float d,
                                  IRenderableSeries series, XyRenderPassData passData) {
        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;

        final int index = findClosestPoint2D(xCoords, yCoords, passData.isDataSortedAscending(), x, y, d);

        trySetHitTestResult(hitTestInfo, x, y, d, passData, index);
    }
}
