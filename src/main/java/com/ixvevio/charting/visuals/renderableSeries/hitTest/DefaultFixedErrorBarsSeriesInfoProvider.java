/*
 * Supplies series info and tooltips for fixed error-bar series. isOfValidType only accepts
 * FastFixedErrorBarsRenderableSeries, and the factories wrap the base class's current
 * renderableSeries in a FixedErrorBarsSeriesInfo and show it with the fixed error-bar tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.FixedErrorBarSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultFixedErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastFixedErrorBarsRenderableSeries<?,?>, FixedErrorBarsSeriesInfo<?,?>> {
    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof FastFixedErrorBarsRenderableSeries;
    }

    @Override
    protected FixedErrorBarsSeriesInfo<?, ?> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series held by the base class.
        return new FixedErrorBarsSeriesInfo<>((FastFixedErrorBarsRenderableSeries) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, FixedErrorBarsSeriesInfo<?, ?> seriesInfo) {
        return new FixedErrorBarSeriesTooltip(context, seriesInfo);
    }
}
