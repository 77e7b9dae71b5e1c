/*
 * Refines XY hit info by reading the line at the exact touch X rather than at the nearest point.
 * It brackets the touch with the drawn points on either side, then interpolates or, for digital
 * lines, holds the earlier Y. It stores the pixel coordinate, with the axes swapped on vertical
 * charts, then converts the pixels back to X and Y data values.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;

public class LerpXySeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends XySeriesInfo<TX, TY, XyRenderableSeriesBase<TX, TY, ?>> {

    public LerpXySeriesInfo(XyRenderableSeriesBase<TX, TY, ?> xmRenderableSeries) {
        super(xmRenderableSeries);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean applyHitTestCalculations) {
        super.update(hitTestInfo, applyHitTestCalculations);

        // The base values stand when hit-test calculations are off, the info is empty, or the
        // render pass or data series is null.
        if (!applyHitTestCalculations) {
            return;
        }

        final IXyDataSeriesValues<TX, TY> dataSeries = (IXyDataSeriesValues) renderableSeries.getDataSeries();
        final LineRenderPassData renderPassData = Guard.as(renderableSeries.getCurrentRenderPassData(), LineRenderPassData.class);
        if (hitTestInfo.isEmpty() || renderPassData == null || dataSeries == null) {
            return;
        }

        final boolean isDigitalLine = renderPassData.isDigitalLine;

        final float x = hitTestInfo.hitTestPoint.x;

        final FloatValues xCoords = renderPassData.xCoords;
        final FloatValues yCoords = renderPassData.yCoords;

        int pointIndex = hitTestInfo.pointSeriesIndex;

        int p0Index = HitTestHelpers.findLineStartIndex(xCoords, yCoords, x, pointIndex, renderPassData.closeGaps);
        int p1Index = HitTestHelpers.findLineEndIndex(xCoords, yCoords, x, pointIndex, renderPassData.closeGaps);

        // With no bracketing pair, as at either end of the line or across an untraced gap, the
        // base values are left as they are.
        if (p0Index == -1 || p1Index == -1) {
            return;
        }

        final float y;
        // Step lines hold the earlier point's Y. Otherwise Y is interpolated; for example, touch x
        // 10 between pixels (0, 40) and (40, 80) gives 50.
        if (isDigitalLine) {
            if (p1Index > p0Index) {
                y = yCoords.get(p0Index);
            } else {
                y = yCoords.get(p1Index);
            }
        } else
            // linear interpolation between the start and end points
            y = HitTestHelpers.interpolateLinear(x, xCoords.get(p0Index), yCoords.get(p0Index), xCoords.get(p1Index), yCoords.get(p1Index));

        if (renderPassData.isVerticalChart()) {
            this.xyCoordinate.set(y, x);
        } else {
            this.xyCoordinate.set(x, y);
        }

        ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCoordinateCalculator = renderPassData.getYCoordinateCalculator();
        // x is the touch X itself, so xValue may fall between data points.
        double xValueD = xCoordinateCalculator.getDataValue(x);
        double yValueD = yCoordinateCalculator.getDataValue(y);

        this.xValue = dataSeries.getXMath().fromDouble(xValueD);
        this.yValue = dataSeries.getYMath().fromDouble(yValueD);
    }
}
