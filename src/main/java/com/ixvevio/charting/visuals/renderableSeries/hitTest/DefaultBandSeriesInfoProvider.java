/*
 * Supplies band-series info objects and tooltips for band renderable series. isOfValidType only
 * accepts FastBandRenderableSeries, and the factory methods build a BandSeriesInfo for the base
 * class's current renderableSeries. They also build either a standard band tooltip or a
 * rollover-specific band tooltip from that info.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesRolloverTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultBandSeriesInfoProvider extends SeriesInfoProviderBase<FastBandRenderableSeries<?,?>, BandSeriesInfo<?,?>> {

    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof FastBandRenderableSeries;
    }

    @Override
    protected BandSeriesInfo<?, ?> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series, since renderableSeries
        // comes from the base class.
        return new BandSeriesInfo<>((FastBandRenderableSeries) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, BandSeriesInfo<?, ?> seriesInfo) {
        return new BandSeriesTooltip(context, seriesInfo);
    }

    @Override
    protected ISeriesTooltip getRolloverTooltipInternal(Context context, BandSeriesInfo<?, ?> seriesInfo) {
        // Rollover uses its own band tooltip class rather than the one from
        // getSeriesTooltipInternal.
        return new BandSeriesRolloverTooltip(context, seriesInfo);
    }    
}
