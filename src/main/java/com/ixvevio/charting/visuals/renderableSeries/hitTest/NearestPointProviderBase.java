/*
 * Shared nearest-point search for series whose rendered points are kept as X and Y coordinate
 * arrays. findClosestPoint2D returns the index of the rendered point closest to the touch.
 * trySetHitTestResult maps that index to a data series index and writes it into HitTestInfo,
 * swapping x and y for vertical charts. setNearestHorizontalPointResult pairs a nearest-X lookup
 * with that same write. Subclasses build setNearestPoint2D from the first two.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public abstract class NearestPointProviderBase<T extends XSeriesRenderPassData> implements INearestPointProvider<T> {

    protected static int findClosestPoint2D(FloatValues xCoords, FloatValues ycoords, boolean dataSorted, float x, float y, float d) {
        final int count = xCoords.size();

        // Callers treat -1 as no point found.
        if (count == 0) {
            return -1;
        }

        // With a zero radius only X matters: the index nearest x is returned and Y is never read.
        if (d == 0) {
            return SciListUtil.instance().findIndex(xCoords.getItemsArray(), 0, count, dataSorted, x, SearchMode.Nearest);
        }

        int leftIndex = 0;
        int rightIndex = count - 1;

        final float[] xArr = xCoords.getItemsArray();
        final float[] yArr = ycoords.getItemsArray();

        // Sorted X lets the scan be narrowed to the window from x - d to x + d; unsorted data is
        // scanned in full. Example: X values 0, 10, 20, 30 with x 14 and d 5 look up 9 rounding
        // down (index 0) and 19 rounding up (index 2), so indices 0 to 2 are scanned.
        if (dataSorted) {
            final SciListUtil.ISciListUtilProvider listUtil = SciListUtil.instance();
            leftIndex = listUtil.findIndex(xArr, 0, count, true, x - d, SearchMode.RoundDown);
            rightIndex = listUtil.findIndex(xArr, 0, count, true, x + d, SearchMode.RoundUp);
        }

        int index = -1;
        float min = Float.MAX_VALUE;
        for (int i = leftIndex; i <= rightIndex; i++) {
            final float distanceX = Math.abs(xArr[i] - x);
            final float distanceY = Math.abs(yArr[i] - y);
            // Distance is |dx| + |dy|. No cutoff against d is applied, so the closest point in the
            // window is returned even if it lies farther than d.
            final float distance = distanceX + distanceY;

            // The comparison is strict, so on a tie the lowest index wins.
            if (distance < min) {
                min = distance;
                index = i;
            }
        }

        return index;
    }

    protected static void trySetHitTestResult(HitTestInfo hitTestInfo, float x, float y, float d, XSeriesRenderPassData passData, int index) {
        if(index != -1) {
            // passData.indices maps a rendered point index to its index in the data series.
            int dataSeriesIndex = passData.indices.get(index);

            // Vertical charts swap the axes, so the touch coordinates are stored swapped.
            if (passData.isVerticalChart()) {
                hitTestInfo.set(y, x, d, dataSeriesIndex, index);
            } else {
                hitTestInfo.set(x, y, d, dataSeriesIndex, index);
            }
        }
    }

    @Override
    public void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y,
                                                IRenderableSeries series, T passData) {
        final FloatValues xCoords = passData.xCoords;
        final float[] xValues = xCoords.getItemsArray();
        final int count = xCoords.size();
        final boolean isDataSorted = passData.isDataSortedAscending();

        final SciListUtil.ISciListUtilProvider sciListUtil = SciListUtil.instance();
        final int index = sciListUtil.findIndex(xValues, 0, count, isDataSorted, x, SearchMode.Nearest);
        // The nearest-X search carries no radius, so 0 is passed.
        trySetHitTestResult(hitTestInfo, x, y, 0, passData, index);
    }
}
