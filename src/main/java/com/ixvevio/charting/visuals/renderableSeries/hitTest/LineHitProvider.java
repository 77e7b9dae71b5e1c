/*
 * Decides whether a touch lands on a drawn line series, working in screen coordinates. update2D
 * finds the rendered points on either side of the touch X around hitTestInfo.pointSeriesIndex, so
 * it relies on that index being set first. It measures the touch's distance to the segment between
 * them, or to both legs of a step for a digital line, and writes isHit and isWithinDataBounds back
 * into the same HitTestInfo. updateVertical only checks the X range.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class LineHitProvider implements IHitProvider<LineRenderPassData>{
    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, LineRenderPassData passData) {
        final PointF hitPoint = hitTestInfo.hitTestPoint;
        final float hitX = hitPoint.x;
        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;
        final int pointSeriesIndex = hitTestInfo.pointSeriesIndex;

        // find the index of the point on the left
        final int leftPointIndex = HitTestHelpers.findLineStartIndex(xCoords, yCoords, hitX, pointSeriesIndex, passData.closeGaps);
        final int rightPointIndex = HitTestHelpers.findLineEndIndex(xCoords, yCoords, hitX, pointSeriesIndex, passData.closeGaps);

        // Both helpers also get closeGaps. A negative index from either one means there is no
        // segment to test, and the HitTestInfo is left as it was.
        if (leftPointIndex >= 0 && rightPointIndex >= 0) {
            final float hitY = hitPoint.y;
            final float x1 = xCoords.get(leftPointIndex);
            final float y1 = yCoords.get(leftPointIndex);
            final float x2 = xCoords.get(rightPointIndex);
            final float y2 = yCoords.get(rightPointIndex);

            final boolean isHit;

            // A digital line is drawn as a step: across from (x1,y1) to (x2,y1), then down to
            // (x2,y2). The vertical leg is measured only when the horizontal one misses. Example:
            // points (0,10) and (10,30), touch (5,12), radius 5 gives a horizontal-leg distance of
            // 2, so it is a hit.
            if (passData.isDigitalLine) {
                final float d1 = PointUtil.distanceFromLine(hitX, hitY, x1, y1, x2, y1);
                if (d1 < hitTestInfo.hitTestRadius) {
                    isHit = true;
                } else {
                    final float d2 = PointUtil.distanceFromLine(hitX, hitY, x2, y1, x2, y2);
                    isHit = d2 < hitTestInfo.hitTestRadius;
                }
            } else {
                final float distance = PointUtil.distanceFromLine(hitX, hitY, x1, y1, x2, y2);
                // The comparison is strict, so a touch exactly hitTestRadius away counts as a
                // miss.
                isHit = distance < hitTestInfo.hitTestRadius;
            }

            hitTestInfo.isHit = isHit;
            // Derived from the touch point alone, so it can be true even when isHit is false.
            hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, LineRenderPassData passData) {
        final boolean isHit = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);
        hitTestInfo.isHit = isHit;
        // In vertical mode a hit only means the touch X lies within the series' X bounds, so both
        // flags get the same value.
        hitTestInfo.isWithinDataBounds = isHit;
    }
}
