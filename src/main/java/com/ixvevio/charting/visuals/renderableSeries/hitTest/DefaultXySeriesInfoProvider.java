/*
 * Supplies series info and tooltips for any series deriving from XyRenderableSeriesBase. The
 * factories wrap the base class's current renderableSeries in an XySeriesInfo and show it with the
 * XY tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

public class DefaultXySeriesInfoProvider extends SeriesInfoProviderBase<XyRenderableSeriesBase<?,?,?>, XySeriesInfo<?,?,? extends XyRenderableSeriesBase<?,?,?>>> {

    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof XyRenderableSeriesBase;
    }

    @Override
    protected XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series held by the base class.
        return new XySeriesInfo<>((XyRenderableSeriesBase) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo seriesInfo) {
        return new XySeriesTooltip(context, seriesInfo);
    }    
}
