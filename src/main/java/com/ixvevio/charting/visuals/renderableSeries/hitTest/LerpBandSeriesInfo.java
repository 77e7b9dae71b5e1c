/*
 * Refines band-series hit info by reading both band lines at the exact touch X instead of snapping
 * to the nearest point. After the base update, it finds the drawn points on either side of the
 * touch. It derives the Y pixels of both lines by linear interpolation or, for digital lines, by
 * holding the earlier value. It then stores the pixel coordinates and converts them back to data
 * values.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class LerpBandSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends BandSeriesInfo<TX, TY> {

    public LerpBandSeriesInfo(FastBandRenderableSeries<TX, TY> fastBandRenderableSeries) {
        super(fastBandRenderableSeries);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean applyHitTestCalculations) {
        super.update(hitTestInfo, applyHitTestCalculations);

        // The values from the base update are kept when hit-test calculations are off, the info is
        // empty, or the render pass or data series is null.
        if (!applyHitTestCalculations) {
            return;
        }

        final IXyyDataSeriesValues<TX, TY> dataSeries = (IXyyDataSeriesValues) renderableSeries.getDataSeries();

        final BandRenderPassData renderPassData = (BandRenderPassData) renderableSeries.getCurrentRenderPassData();
        if (hitTestInfo.isEmpty() || renderPassData == null || dataSeries == null) {
            return;
        }

        final boolean isDigitalLine = renderPassData.isDigitalLine;

        final float x = hitTestInfo.hitTestPoint.x;

        final FloatValues xCoords = renderPassData.xCoords;
        final FloatValues yCoords = renderPassData.yCoords;
        final FloatValues y1Coords = renderPassData.y1Coords;

        int pointIndex = hitTestInfo.pointSeriesIndex;

        // Gaps are judged by yCoords alone, so a NaN only in y1Coords is not skipped. A -1 from
        // either search keeps the base values.
        int p0Index = HitTestHelpers.findLineStartIndex(xCoords, yCoords, x, pointIndex, renderPassData.closeGaps);
        int p1Index = HitTestHelpers.findLineEndIndex(xCoords, yCoords, x, pointIndex, renderPassData.closeGaps);

        if (p0Index == -1 || p1Index == -1) {
            return;
        }

        final float y, y1;
        if (isDigitalLine) {
            // Digital lines step, so the band keeps the Y of the lower index until the next point.
            if (p1Index > p0Index) {
                y = yCoords.get(p0Index);
                y1 = y1Coords.get(p0Index);
            } else {
                y = yCoords.get(p1Index);
                y1 = y1Coords.get(p1Index);
            }
        } else {
            // linear interpolation between the start and end points of both lines
            float x0 = xCoords.get(p0Index);
            float x1 = xCoords.get(p1Index);

            float y0 = yCoords.get(p0Index);
            float y0_1 = y1Coords.get(p0Index);
            // Both lines share x0 and x1, so their positions at the touch X come from the same
            // fraction of the interval.
            y = HitTestHelpers.interpolateLinear(x, x0, y0, x1, yCoords.get(p1Index));
            y1 = HitTestHelpers.interpolateLinear(x, x0, y0_1, x1, y1Coords.get(p1Index));
        }

        if (renderPassData.isVerticalChart()) {
            this.xyCoordinate.set(y, x);
            this.xy1Coordinate.set(y1, x);
        } else {
            this.xyCoordinate.set(x, y);
            this.xy1Coordinate.set(x, y1);
        }

        ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCoordinateCalculator = renderPassData.getYCoordinateCalculator();
        // Pixels go back to data values through the coordinate calculators, then to TX and TY
        // through the series math. x stays the touch X, not a point's X.
        double xValueD = xCoordinateCalculator.getDataValue(x);
        double yValueD = yCoordinateCalculator.getDataValue(y);
        double y1ValueD = yCoordinateCalculator.getDataValue(y1);

        this.xValue = dataSeries.getXMath().fromDouble(xValueD);
        this.yValue = dataSeries.getYMath().fromDouble(yValueD);
        this.y1Value = dataSeries.getYMath().fromDouble(y1ValueD);
    }
}
