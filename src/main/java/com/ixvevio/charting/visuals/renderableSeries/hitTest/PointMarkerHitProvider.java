/*
 * Decides whether a touch lands on a series' point marker. update2D tests the touch against a box
 * around the rendered point at hitTestInfo.pointSeriesIndex, while updateVertical only checks the
 * X range. Both do nothing when the series has no point marker.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class PointMarkerHitProvider implements IHitProvider<XyRenderPassData> {
    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, XyRenderPassData passData) {
        final IPointMarker pointMarker = renderableSeries.getPointMarker();
        if (pointMarker != null) {
            final int pointIndex = hitTestInfo.pointSeriesIndex;
            final float x = passData.xCoords.get(pointIndex);
            final float y = passData.yCoords.get(pointIndex);
            final float pmWidth = pointMarker.getWidth();
            final float pmHeight = pointMarker.getHeight();

            hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);

            // The box extends a full marker width and height on each side of the point, so it is
            // twice the marker's size. A 10x10 marker at (50,50) accepts touches from 40 to 60 on
            // both axes.
            hitTestInfo.isHit = PointUtil.isInBounds(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y,
                    x - pmWidth, y - pmHeight, x + pmWidth, y + pmHeight);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, XyRenderPassData passData) {
        final IPointMarker pointMarker = renderableSeries.getPointMarker();
        if (pointMarker != null) {
            final boolean isHit = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);
            hitTestInfo.isHit = isHit;
            hitTestInfo.isWithinDataBounds = isHit;
        }
    }
}
