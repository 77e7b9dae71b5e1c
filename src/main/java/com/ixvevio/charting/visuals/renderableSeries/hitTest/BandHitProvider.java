/*
 * Decides whether a touch point lies inside the filled band between a band series' Y line and Y1
 * line, and writes the result into the shared HitTestInfo. For 2D hit tests it finds the segment
 * of each line around the touch X. It then takes the line values at that X, either as stepped
 * start values or by linear interpolation, and checks that the touch Y lies between them. Vertical
 * hit tests only check the touch against the series' X range.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class BandHitProvider implements IHitProvider<BandRenderPassData>{

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, BandRenderPassData renderPassData) {
        final PointF currentPoint = hitTestInfo.hitTestPoint;
        float currentX = currentPoint.x;

        FloatValues xCoords = renderPassData.xCoords;
        FloatValues yCoords = renderPassData.yCoords;
        FloatValues y1Coords = renderPassData.y1Coords;

        int pointSeriesIndex = hitTestInfo.pointSeriesIndex;

        // Each line gets its own start and end search, because Y and Y1 can have gaps at different
        // points, so their segments around the touch X need not share indices.
        int xyStartIndex = HitTestHelpers.findLineStartIndex(xCoords, yCoords, currentX, pointSeriesIndex, renderPassData.closeGaps);
        int xyEndIndex = HitTestHelpers.findLineEndIndex(xCoords, yCoords, currentX, pointSeriesIndex, renderPassData.closeGaps);

        int xy1StartIndex = HitTestHelpers.findLineStartIndex(xCoords, y1Coords, currentX, pointSeriesIndex, renderPassData.closeGaps);
        int xy1EndIndex = HitTestHelpers.findLineEndIndex(xCoords, y1Coords, currentX, pointSeriesIndex, renderPassData.closeGaps);
        // A negative index means no segment on one of the lines encloses the touch X; in that case
        // isHit and isWithinDataBounds are left exactly as they were on entry.
        if (xyStartIndex >= 0 && xyEndIndex >= 0 && xy1StartIndex >= 0 && xy1EndIndex >= 0) {
            float currentY = currentPoint.y;

            // The indices found for the Y line are used to read Y, and the indices found for the
            // Y1 line are used to read Y1.
            float firstXValue = xCoords.get(xyStartIndex);
            float firstYValue = yCoords.get(xyStartIndex);
            float secondYValue = yCoords.get(xyEndIndex);
            float firstY1Value = y1Coords.get(xy1StartIndex);
            float secondY1Value = y1Coords.get(xy1EndIndex);
            float secondXValue = xCoords.get(xyEndIndex);

            boolean hitDataPoint;
            // On a digital (stepped) line the value holds flat until the next point, so only the
            // start values count: with Y at 40 and Y1 at 90, a touch Y from 40 to 90 inclusive is
            // a hit.
            if (renderPassData.isDigitalLine) {
                if (firstYValue < firstY1Value) {
                    hitDataPoint = currentY >= firstYValue && currentY <= firstY1Value;
                } else {
                    hitDataPoint = currentY >= firstY1Value && currentY <= firstYValue;
                }
            } else {

                // Each line is interpolated over its own segment, and the comparison then orders
                // the two results, so the test works whichever line is on top at this X.
                float currentYInterpolated = HitTestHelpers.interpolateLinear(currentX, firstXValue, firstYValue, secondXValue, secondYValue);
                float currentY1Interpolated = HitTestHelpers.interpolateLinear(currentX, xCoords.get(xy1StartIndex), firstY1Value, xCoords.get(xy1EndIndex), secondY1Value);

                if (currentYInterpolated < currentY1Interpolated) {
                    hitDataPoint = currentY >= currentYInterpolated && currentY <= currentY1Interpolated;
                } else {
                    hitDataPoint = currentY >= currentY1Interpolated && currentY <= currentYInterpolated;
                }
            }

            hitTestInfo.isHit = hitDataPoint;
            // Whether the touch is within the data's X range is stored separately from the hit, so
            // a miss can still report it as inside the data.
            hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, BandRenderPassData renderPassData) {
        final PointF currentPoint = hitTestInfo.hitTestPoint;
        boolean isHit = HitTestHelpers.isPointWithinXBounds(currentPoint, renderableSeries, renderPassData);
        hitTestInfo.isHit = isHit;
        hitTestInfo.isWithinDataBounds = isHit;
    }
}
