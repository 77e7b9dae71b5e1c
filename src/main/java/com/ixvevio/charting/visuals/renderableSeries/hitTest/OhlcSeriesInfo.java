/*
 * Holds what a cursor or tooltip shows for one OHLC bar: its X value and four prices, alongside
 * the shared SeriesInfo fields. update first lets the base copy the hit result. It then reads the
 * five values at dataSeriesIndex from the data series and places xyCoordinate at the bar's close
 * point on screen. The getFormatted methods pass the stored values through the axes' cursor
 * formatters, so they show whatever the last update or clear left.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

public class OhlcSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>> extends SeriesInfo<OhlcRenderableSeriesBase<TX, TY, ?>> {
    public TX xValue;
    public TY openValue;
    public TY highValue;
    public TY lowValue;
    public TY closeValue;

    public OhlcSeriesInfo(OhlcRenderableSeriesBase<TX, TY, ?> ohlcRenderableSeries) {
        super(ohlcRenderableSeries);
    }

    @Override
    public void clear() {
        super.clear();

        // Null values mean no bar is currently described.
        xValue = null;
        openValue = null;
        highValue = null;
        lowValue = null;
        closeValue = null;
    }

    public final String getFormattedXValue(){ return formatXCursorValue(xValue); }
    public final String getFormattedOpenValue(){ return formatYCursorValue(openValue); }
    public final String getFormattedHighValue(){ return formatYCursorValue(highValue); }
    public final String getFormattedLowValue(){ return formatYCursorValue(lowValue); }
    public final String getFormattedCloseValue(){ return formatYCursorValue(closeValue); }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean interpolate) {
        super.update(hitTestInfo, interpolate);

        OhlcRenderableSeriesBase<TX, TY, ?> rSeries = renderableSeries;

        // The data series of an OHLC renderable series is taken to hold OHLC values; a series of
        // another type would make this cast throw.
        final IOhlcDataSeriesValues<TX, TY> dataSeries = (IOhlcDataSeriesValues<TX, TY>) rSeries.getDataSeries();

        // Without a data series, the values and xyCoordinate keep whatever they held before.
        if(dataSeries != null) {
            // dataSeriesIndex, just copied by the base update, indexes the data series. The screen
            // lookups below use pointSeriesIndex, which indexes the render pass instead.
            this.xValue = dataSeries.getXValues().get(this.dataSeriesIndex);
            this.openValue = dataSeries.getOpenValues().get(this.dataSeriesIndex);
            this.highValue = dataSeries.getHighValues().get(this.dataSeriesIndex);
            this.lowValue = dataSeries.getLowValues().get(this.dataSeriesIndex);
            this.closeValue = dataSeries.getCloseValues().get(this.dataSeriesIndex);
            final OhlcRenderPassData currentRenderPassData = rSeries.getCurrentRenderPassData();

            // Vertical charts swap the axes, so the close coordinate goes into x and the X
            // coordinate into y.
            if(currentRenderPassData.isVerticalChart())
                xyCoordinate.set(currentRenderPassData.closeCoords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
            else
                xyCoordinate.set(currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.closeCoords.get(hitTestInfo.pointSeriesIndex));
        }
    }
}
