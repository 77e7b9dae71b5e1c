/*
 * Supplies series info and tooltips for error-bar series. isOfValidType only accepts
 * FastErrorBarsRenderableSeries; the info wraps the base class's current renderableSeries, and the
 * tooltip is the high-low tooltip class fed with that ErrorBarsSeriesInfo.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.HlSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastErrorBarsRenderableSeries<?,?>, ErrorBarsSeriesInfo<?,?>> {
    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof FastErrorBarsRenderableSeries;
    }

    @Override
    protected ErrorBarsSeriesInfo<?, ?> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series held by the base class.
        return new ErrorBarsSeriesInfo<>((FastErrorBarsRenderableSeries) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, ErrorBarsSeriesInfo<?, ?> seriesInfo) {
        return new HlSeriesTooltip(context, seriesInfo);
    }
}
