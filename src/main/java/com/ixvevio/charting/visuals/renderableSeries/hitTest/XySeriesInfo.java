/*
 * Records the point of an X-Y series that a hit test found, for use by a tooltip. After the base
 * update picks dataSeriesIndex, update reads the X and Y data values at that index and takes the
 * point's screen position from the series' current render pass. clear nulls both values, and the
 * formatted getters pass them through the base class's cursor formatters.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

public class XySeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderableSeries extends XyRenderableSeriesBase<TX, TY, ?>> extends SeriesInfo<TRenderableSeries> {
    public TX xValue;
    public TY yValue;

    public XySeriesInfo(TRenderableSeries renderableSeries) {
        super(renderableSeries);
    }

    @Override
    public void clear() {
        super.clear();

        xValue = null;
        yValue = null;
    }

    @SuppressWarnings("unused")
    public final String getFormattedXValue() {
        return formatXCursorValue(xValue);
    }

    @SuppressWarnings("unused")
    public final String getFormattedYValue() {
        return formatYCursorValue(yValue);
    }

    @Override
    public void update(HitTestInfo hitInfo, boolean resetIndex) {
        super.update(hitInfo, resetIndex);

        IXyDataSeriesValues<TX, TY> dataSeries = renderableSeries.getDataSeries();
        if (dataSeries != null) {
            // The data values are read with dataSeriesIndex, but the screen coordinates below are
            // read with hitInfo.pointSeriesIndex, so the two index different lists.
            xValue = dataSeries.getXValues().get(dataSeriesIndex);
            yValue = dataSeries.getYValues().get(dataSeriesIndex);

            // Render pass data must exist whenever the series has a data series, or the
            // isVerticalChart call below fails.
            XyRenderPassData currentRenderPassData = renderableSeries.getCurrentRenderPassData();

            // on vertical charts the screen x and y coordinates are swapped
            if (currentRenderPassData.isVerticalChart()) {
                // For example, with xCoords at 40 and yCoords at 200 for the hit point, a vertical
                // chart places the marker at (200, 40).
                xyCoordinate.set(currentRenderPassData.yCoords.get(hitInfo.pointSeriesIndex), currentRenderPassData.xCoords.get(hitInfo.pointSeriesIndex));
            } else {
                xyCoordinate.set(currentRenderPassData.xCoords.get(hitInfo.pointSeriesIndex), currentRenderPassData.yCoords.get(hitInfo.pointSeriesIndex));
            }
        }
    }
}
