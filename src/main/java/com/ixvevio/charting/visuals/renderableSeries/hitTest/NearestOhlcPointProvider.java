/*
 * Finds the OHLC bar nearest a touch, treating each bar's close coordinate as its Y, with the
 * shared 2D search from NearestPointProviderBase. It records the result in HitTestInfo, and leaves
 * it untouched when no bar is found.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class NearestOhlcPointProvider extends NearestPointProviderBase<OhlcRenderPassData> {
    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float d,
                                  IRenderableSeries series, OhlcRenderPassData passData) {
        final FloatValues xCoords = passData.xCoords;
        final FloatValues closeCoords = passData.closeCoords;

        final int index = findClosestPoint2D(xCoords, closeCoords, passData.isDataSortedAscending(), x, y, d);

        trySetHitTestResult(hitTestInfo, x, y, d, passData, index);
    }
}
