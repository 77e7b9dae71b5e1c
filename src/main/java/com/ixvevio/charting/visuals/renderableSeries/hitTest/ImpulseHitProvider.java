/*
 * Hit-tests impulse series, where each point is drawn as a vertical segment from the data point to
 * the zero line. A touch hits in the two-dimensional test when it is close enough to that segment.
 * The vertical test only asks whether the touch falls within the series' X data range.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class ImpulseHitProvider implements IHitProvider<ImpulseRenderPassData> {
    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ImpulseRenderPassData renderPassData) {
        final PointF hitTestPoint = hitTestInfo.hitTestPoint;
        final float x = hitTestPoint.x;
        final float y = hitTestPoint.y;
        final FloatValues xCoords = renderPassData.xCoords;
        final FloatValues yCoords = renderPassData.yCoords;
        // pointSeriesIndex indexes the render pass coordinate arrays, not the data series.
        int index = hitTestInfo.pointSeriesIndex;
        final float pointX = xCoords.get(index);
        final float pointY = yCoords.get(index);
        final float zeroLineY = renderPassData.zeroLineCoord;
        final float strokeThickness = renderableSeries.getStrokeStyle().thickness;

        // Half the stroke plus the touch radius: a thickness of 4 and a radius of 10 allow 12
        // pixels from the segment's centre line.
        final float minDistance = strokeThickness / 2f + hitTestInfo.hitTestRadius;

        // hit if the point is close enough to the segment from the data point down to the zero line
        boolean result = PointUtil.distanceFromLineSegment(x, y, pointX, pointY, pointX, zeroLineY) <= minDistance;

        hitTestInfo.isHit = result;
        // Bounds are judged separately from the hit, so a touch can be in range and still miss.
        hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ImpulseRenderPassData renderPassData) {
        // Here any touch within the X range counts as a hit, whatever its Y.
        final boolean isWithinXBounds =
                HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);

        hitTestInfo.isWithinDataBounds = isWithinXBounds;
        hitTestInfo.isHit = isWithinXBounds;
    }
}
