/*
 * Holds the hit-test result for one band series point, adding to the base series info the Y1
 * value, the screen position of the Y1 point and the color of the Y1 stroke. update first lets the
 * base class fill the shared fields, then reads X, Y and Y1 from the data series at the data index
 * and the screen coordinates from the current render pass at the point index. clear resets the
 * added fields so that a stale point is not shown.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.drawing.common.PenStyle;

public class BandSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends SeriesInfo<FastBandRenderableSeries<TX, TY>>{

    /**
     * Screen position of the Y1 point, filled next to the base xyCoordinate; it is NaN after clear
     * until the next update with a data series.
     */
    public final PointF xy1Coordinate = new PointF();
    public TX xValue;
    public TY yValue;
    public TY y1Value;
    /**
     * ARGB color used for the Y1 value in tooltips, taken from the Y1 stroke style.
     */
    public int y1SeriesColor;

    public BandSeriesInfo(FastBandRenderableSeries<TX, TY> rSeries) {
        super(rSeries);
    }

    @Override
    public void clear() {
        super.clear();

        xy1Coordinate.set(Float.NaN, Float.NaN);

        xValue = null;
        yValue = null;
        y1Value = null;
        y1SeriesColor = 0xffffff;
    }

    /**
     * The formatters pass the raw values to the base class cursor formatting, so X uses the X
     * formatter and both Y and Y1 use the Y formatter.
     */
    public final String getFormattedXValue() {
        return formatXCursorValue(xValue);
    }

    public final String getFormattedYValue() {
        return formatYCursorValue(yValue);
    }

    public final String getFormattedY1Value() {
        return formatYCursorValue(y1Value);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean isHit) {
        super.update(hitTestInfo, isHit);

        // The cast requires the series' data to implement IXyyDataSeriesValues; with no data
        // series attached the value fields keep whatever clear or an earlier update left.
        IXyyDataSeriesValues xyySeries = (IXyyDataSeriesValues) renderableSeries.getDataSeries();
        if (xyySeries != null) {
            // dataSeriesIndex indexes the raw data series, while the coordinate arrays below are
            // indexed by pointSeriesIndex, the position in the render pass.
            this.xValue = (TX) xyySeries.getXValues().get(dataSeriesIndex);
            this.yValue = (TY) xyySeries.getYValues().get(dataSeriesIndex);
            this.y1Value = (TY) xyySeries.getY1Values().get(dataSeriesIndex);

            final XyyRenderPassData rpd = (XyyRenderPassData) renderableSeries.getCurrentRenderPassData();

            // A vertical chart draws X along the screen's vertical axis, so the X and Y
            // coordinates are swapped to give screen x and y.
            if (rpd.isVerticalChart()) {
                this.xyCoordinate.set(rpd.yCoords.get(hitTestInfo.pointSeriesIndex), rpd.xCoords.get(hitTestInfo.pointSeriesIndex));
                this.xy1Coordinate.set(rpd.y1Coords.get(hitTestInfo.pointSeriesIndex), rpd.xCoords.get(hitTestInfo.pointSeriesIndex));
            } else {
                this.xyCoordinate.set(rpd.xCoords.get(hitTestInfo.pointSeriesIndex), rpd.yCoords.get(hitTestInfo.pointSeriesIndex));
                this.xy1Coordinate.set(rpd.xCoords.get(hitTestInfo.pointSeriesIndex), rpd.y1Coords.get(hitTestInfo.pointSeriesIndex));
            }

            final PenStyle y1PenStyle = renderableSeries.getStrokeY1Style();
            // Without a Y1 stroke style the color falls back to opaque white.
            y1SeriesColor = (y1PenStyle != null) ? y1PenStyle.color : 0xffffffff;
        }
    }
}
