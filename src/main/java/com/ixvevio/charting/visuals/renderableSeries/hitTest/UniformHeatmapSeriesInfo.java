/*
 * Holds what a hit test found on a uniform heatmap series, ready for a tooltip. After the base
 * update sets dataSeriesIndex, update splits that index into a column and a row, reads the X, Y
 * and Z values of that cell, and takes the touch point as the marker position. clear resets the
 * values to null and the indices to -1, so an old cell is not reported again.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;

public class UniformHeatmapSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends SeriesInfo<FastUniformHeatmapRenderableSeries<TX, TY, TZ>> {
    /**
     * -1 means no cell has been resolved; clear puts both indices back to it.
     */
    public int xIndex = -1;
    public int yIndex = -1;

    public TX xValue;
    public TY yValue;
    public TZ zValue;

    public UniformHeatmapSeriesInfo(FastUniformHeatmapRenderableSeries<TX, TY, TZ> renderableSeries) {
        super(renderableSeries);
    }

    @Override
    public void clear() {
        super.clear();

        xValue = null;
        yValue = null;
        zValue = null;

        yIndex = -1;
        xIndex = -1;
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

        // super.update must run first because it sets dataSeriesIndex, which is read below; with
        // no data series the fields keep whatever they held before.
        IUniformHeatmapDataSeriesValues<TX, TY, TZ> dataSeries = renderableSeries.getDataSeries();
        if (dataSeries != null) {
            xIndex = dataSeries.getXIndex(dataSeriesIndex);
            xValue = dataSeries.getXValueAt(xIndex);

            yIndex = dataSeries.getYIndex(dataSeriesIndex);
            yValue = dataSeries.getYValueAt(yIndex);

            // Z is looked up by both the column and the row, so it relies on the two indices set
            // just above.
            zValue = dataSeries.getZValueAt(xIndex, yIndex);

            // The marker is placed at the touch point itself rather than at a coordinate taken
            // from the data.
            xyCoordinate.set(hitInfo.hitTestPoint);
        }
    }
}
