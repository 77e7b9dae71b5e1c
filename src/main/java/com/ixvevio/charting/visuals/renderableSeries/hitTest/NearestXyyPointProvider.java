/*
 * Finds the nearest point of a series with two Y lines sharing one set of X values. Each line is
 * searched on its own with the base 2D search. The candidate with the smaller straight-line
 * distance to the touch wins, and its index is written to HitTestInfo.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestXyyPointProvider extends NearestPointProviderBase<XyyRenderPassData> implements INearestPointProvider<XyyRenderPassData> {
    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float d,
                                  IRenderableSeries series, XyyRenderPassData passData) {
        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;
        final FloatValues y1Coords = passData.y1Coords;

        final boolean isDataSorted = passData.isDataSortedAscending();

        final int yIndex = findClosestPoint2D(xCoords, yCoords, isDataSorted, x, y, d);
        final int y1Index = findClosestPoint2D(xCoords, y1Coords, isDataSorted, x, y, d);

        final float yDistance = PointUtil.distance(x, y, xCoords.get(yIndex), yCoords.get(yIndex));
        final float y1Distance = PointUtil.distance(x, y, xCoords.get(y1Index), y1Coords.get(y1Index));

        // The strict comparison sends ties to the y1 line. This final choice uses straight-line
        // distance, while each search above ranked candidates by |dx| + |dy|.
        final boolean isClosestToY = yDistance < y1Distance;
        final int closestIndex = isClosestToY ? yIndex : y1Index;

        trySetHitTestResult(hitTestInfo, x, y, d, passData, closestIndex);
    }
}
