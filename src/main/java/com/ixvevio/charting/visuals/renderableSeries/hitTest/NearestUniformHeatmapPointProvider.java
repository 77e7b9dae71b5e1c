/*
 * Maps a touch on a uniform heatmap to the cell under it; the horizontal and 2D lookups behave
 * identically. Screen coordinates are turned into data values with the pass's coordinate
 * calculators and checked against the heatmap's start and end. They are then split into cells by
 * the step sizes and flattened into a row-major index, stored as dataSeriesIndex with a point
 * index of -1. Touches outside the range leave HitTestInfo untouched.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

public class NearestUniformHeatmapPointProvider implements INearestPointProvider<UniformHeatmapRenderPassData> {
    @Override
    public void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y, IRenderableSeries series, UniformHeatmapRenderPassData passData) {
        setHitTestResultInternal(hitTestInfo, x, y, passData);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float d, IRenderableSeries series, UniformHeatmapRenderPassData passData) {
        setHitTestResultInternal(hitTestInfo, x, y, passData);
    }

    private static int getNearestIndex(double value, double start, double step){
        // The cast truncates toward zero. Because callers only pass value >= start, this picks the
        // cell the value falls in: value 7.5, start 2, step 2 gives 2.75, so cell 2.
        return (int)((value - start) / step);
    }

    private static void setHitTestResultInternal(HitTestInfo hitTestInfo, float x, float y, UniformHeatmapRenderPassData passData) {
        final ICoordinateCalculator xCalculator = passData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = passData.getYCoordinateCalculator();

        final double xValue = xCalculator.getDataValue(x);
        final double yValue = yCalculator.getDataValue(y);

        final double xStart = passData.xStart;
        final double yStart = passData.yStart;

        // Checked before any division, so only values inside the grid reach getNearestIndex.
        if(xValue < xStart || yValue < yStart )
            return;

        final double xEnd = passData.xEnd;
        final double yEnd = passData.yEnd;

        if(xValue > xEnd || yValue > yEnd )
            return;

        final double xStep = passData.xStep;
        final double yStep = passData.yStep;

        final int xNearestIndex = getNearestIndex(xValue, xStart, xStep);
        final int yNearestIndex = getNearestIndex(yValue, yStart, yStep);

        // Row-major layout: with xSize 10, column 3 of row 2 gives index 2 * 10 + 3 = 23.
        final int index = yNearestIndex * passData.xSize + xNearestIndex;

        if (passData.isVerticalChart()) {
            // The axes swap for vertical charts. The radius is 0, and the point index is -1
            // because no rendered point array is involved.
            hitTestInfo.set(y, x, 0, index, -1);
        } else {
            hitTestInfo.set(x, y, 0, index, -1);
        }
    }
}
