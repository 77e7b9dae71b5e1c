/*
 * Base hit-test record for series that carry X, Y, high and low values per point. Subclasses fill
 * the four fields in update, and clear nulls them after the base reset. The getters format them
 * with the inherited cursor formatters, using the Y formatter for high and low.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.HlRenderableSeriesBase;

public class HlSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderableSeries extends HlRenderableSeriesBase<TX, TY, ?>>
        extends SeriesInfo<TRenderableSeries> {
    public TX xValue;
    public TY yValue;
    public TY highValue;
    public TY lowValue;

    public HlSeriesInfo(final TRenderableSeries renderableSeries) {
        super(renderableSeries);
    }

    @Override
    public void clear() {
        super.clear();
        this.xValue = null;
        this.yValue = null;
        this.highValue = null;
        this.lowValue = null;
    }

    public final String getFormattedXValue() {
        return formatXCursorValue(this.xValue);
    }

    public final String getFormattedYValue() {
        return formatYCursorValue(this.yValue);
    }

    public final String getFormattedHighValue() {
        return formatYCursorValue(this.highValue);
    }

    public final String getFormattedLowValue() {
        return formatYCursorValue(this.lowValue);
    }
}
