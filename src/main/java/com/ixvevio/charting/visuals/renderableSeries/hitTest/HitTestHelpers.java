/*
 * Shared geometry for hit testing: finding the drawn points on either side of a touch X, linear
 * interpolation between them, and checks of whether a touch lies within a series' X data range or
 * close to a column.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IRange;

final class HitTestHelpers {

    /**
     * Returns the index of the nearest drawn point left of xCoord, searching from startIndex. It
     * returns -1 when there are fewer than two points, no point lies before, or only gaps (NaN Y)
     * remain. For example, with xCoords [10, 20, 30], xCoord 25 and startIndex 2, 30 is not below
     * 25, so index 1 is taken; if its Y is NaN and traceThroughGaps is set, it steps back to 0.
     */
    public static int findLineStartIndex(final FloatValues xCoords, final FloatValues yCoords, float xCoord, int startIndex, boolean traceThroughGaps) {
        int startCount = xCoords.size();
        if (startCount < 2)
            return -1;

        boolean foundPreviousPoint = xCoords.get(startIndex) < xCoord;
        startIndex = foundPreviousPoint ? startIndex : startIndex - 1;

        if (startIndex < 0)
            return -1;

        float startY = yCoords.get(startIndex);
        boolean isGap = Float.isNaN(startY);

        if (traceThroughGaps) {
            // Move back to previous point that is NOT a gap or clear to start of series
            while (isGap && startIndex > 0) {
                startIndex--;
                startY = yCoords.get(startIndex);
                isGap = Float.isNaN(startY);
            }
        }

        return isGap ? -1 : startIndex;
    }

    /**
     * Mirror of findLineStartIndex that moves right. A point exactly at xCoord counts as neither
     * side, so an exact hit at index i is bracketed by i - 1 and i + 1.
     */
    public static int findLineEndIndex(FloatValues xCoords, FloatValues yCoords, float xCoord, int startIndex, boolean traceThroughGaps) {
        int count = xCoords.size();
        if (count < 2)
            return -1;

        boolean foundNextPoint = xCoords.get(startIndex) > xCoord;
        int nextPointIndex = foundNextPoint ? startIndex : startIndex + 1;
        if (nextPointIndex >= count)
            return -1;

        float nextY = yCoords.get(nextPointIndex);
        boolean isGap = Float.isNaN(nextY);

        if (traceThroughGaps) {
            // Move forward to the next non-gap point or clear to end of series
            while (isGap && nextPointIndex < count - 1) {
                nextPointIndex++;
                nextY = yCoords.get(nextPointIndex);
                isGap = Float.isNaN(nextY);
            }
        }

        return isGap ? -1 : nextPointIndex;
    }

    /**
     * Precondition: endX differs from startX. For example, x 15 between (10, 100) and (20, 200)
     * gives 150.
     */
    public static float interpolateLinear(float x, float startX, float startY, float endX, float endY) {
        return startY + (endY - startY) * (x - startX) / (endX - startX);
    }

    /**
     * Converts the touch pixel back to a data X. Category axes are bounded by index 0 to count -
     * 1, other axes by the data series' X range, with both ends inclusive.
     */
    public static boolean isPointWithinXBounds(PointF hitTestPoint, IRenderableSeries renderableSeries, ISeriesRenderPassData renderPassData) {
        double xTest = renderPassData.getXCoordinateCalculator().getDataValue(hitTestPoint.x);

        double min;
        double max;
        if (renderPassData.getXCoordinateCalculator().isCategoryAxisCalculator()) {
            min = 0.0;
            max = renderableSeries.getDataSeries().getCount() - 1;
        } else {
            final IRange xRange = renderableSeries.getDataSeries().getXRange();
            min = xRange.getMinAsDouble();
            max = xRange.getMaxAsDouble();
        }

        return min <= xTest && xTest <= max;
    }

    public static boolean isPointWithinXBoundsColumn(HitTestInfo hitTestInfo,
                                                     XSeriesRenderPassData renderPassData,
                                                     float minDiff) {
        int pointIndex = hitTestInfo.pointSeriesIndex;
        // A hit only when the touch X lies strictly closer than minDiff pixels to the column's X
        // coordinate.
        return Math.abs(hitTestInfo.hitTestPoint.x - renderPassData.xCoords.get(pointIndex)) < minDiff;
    }
}
