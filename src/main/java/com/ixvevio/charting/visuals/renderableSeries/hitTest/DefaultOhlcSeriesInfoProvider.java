/*
 * Supplies series info and tooltips for every series deriving from OhlcRenderableSeriesBase, so
 * one provider serves all OHLC-style series. The factories wrap the base class's current
 * renderableSeries in an OhlcSeriesInfo and show it with the OHLC tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.OhlcSeriesTooltip;

public class DefaultOhlcSeriesInfoProvider extends SeriesInfoProviderBase<OhlcRenderableSeriesBase<?,?,?>, OhlcSeriesInfo<?,?>> {
    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof OhlcRenderableSeriesBase;
    }

    @Override
    protected OhlcSeriesInfo<?, ?> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series held by the base class.
        return new OhlcSeriesInfo<>((OhlcRenderableSeriesBase) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, OhlcSeriesInfo<?, ?> seriesInfo) {
        return new OhlcSeriesTooltip(context, seriesInfo);
    }
}
