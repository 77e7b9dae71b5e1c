/*
 * Decides whether a touch lies inside the filled area of a mountain series, which is the band
 * between the line and the zero line. update2D brackets the touch X with the rendered points on
 * each side of it and works out the line's Y at that X. It then tests whether the touch Y falls
 * between that Y and zeroLineCoord, and writes the result into the HitTestInfo it was given.
 * updateVertical only checks the X range.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class MountainHitProvider implements IHitProvider<MountainRenderPassData> {
    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, MountainRenderPassData passData) {
        final PointF hitPoint = hitTestInfo.hitTestPoint;
        final float hitX = hitPoint.x;
        final FloatValues xCoords = passData.xCoords;
        final FloatValues yCoords = passData.yCoords;
        final int pointSeriesIndex = hitTestInfo.pointSeriesIndex;

        // find the index of the point on the left
        final int leftPointIndex = HitTestHelpers.findLineStartIndex(xCoords, yCoords, hitX, pointSeriesIndex, passData.closeGaps);
        final int rightPointIndex = HitTestHelpers.findLineEndIndex(xCoords, yCoords, hitX, pointSeriesIndex, passData.closeGaps);

        // With a negative index from either helper there is no segment under the touch, and the
        // HitTestInfo is not changed.
        if (leftPointIndex >= 0 && rightPointIndex >= 0) {
            final float hitY = hitPoint.y;
            final float x1 = xCoords.get(leftPointIndex);
            final float y1 = yCoords.get(leftPointIndex);
            final float x2 = xCoords.get(rightPointIndex);
            final float y2 = yCoords.get(rightPointIndex);

            final float zeroLineCoord = passData.zeroLineCoord;
            final boolean isHit;

            // For a digital line the area stays at the left point's height across the whole step,
            // so only y1 bounds it and y2 plays no part.
            if (passData.isDigitalLine) {
                if(y1 < zeroLineCoord) {
                    isHit = hitY >= y1 && hitY <= zeroLineCoord;
                } else{
                    isHit = hitY >= zeroLineCoord && hitY <= y1;
                }
            }else{
                // Linear interpolation along the segment: points (0,10) and (10,30) at hitX 5 give
                // intersectionY 20.
                final float intersectionY = HitTestHelpers.interpolateLinear(hitX, x1, y1, x2, y2);

                // Ordering the bounds lets the test work whether the fill lies above or below the
                // zero line on screen. With zeroLineCoord 50 and intersectionY 20, the touch Y
                // must be in [20, 50]. Both ends are inclusive.
                if(intersectionY < zeroLineCoord) {
                    isHit = hitY >= intersectionY && hitY <= zeroLineCoord;
                } else{
                    isHit = hitY >= zeroLineCoord && hitY <= intersectionY;
                }
            }

            hitTestInfo.isHit = isHit;
            // Derived from the touch X alone, separately from isHit.
            hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, MountainRenderPassData passData) {
        final boolean isHit = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, passData);
        hitTestInfo.isHit = isHit;
        // In vertical mode, being inside the X bounds counts as the hit, so both flags share one
        // value.
        hitTestInfo.isWithinDataBounds = isHit;
    }
}
