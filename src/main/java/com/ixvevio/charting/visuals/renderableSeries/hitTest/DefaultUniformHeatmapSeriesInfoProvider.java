/*
 * Supplies series info and tooltips for uniform heatmap series. isOfValidType only accepts
 * FastUniformHeatmapRenderableSeries, and the factories wrap the base class's current
 * renderableSeries in a UniformHeatmapSeriesInfo and show it with the uniform heatmap tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.UniformHeatmapSeriesTooltip;

public class DefaultUniformHeatmapSeriesInfoProvider extends SeriesInfoProviderBase<FastUniformHeatmapRenderableSeries<?,?,?>, UniformHeatmapSeriesInfo<?,?,?>> {

    @Override
    protected boolean isOfValidType(IRenderableSeries series) {
        return series instanceof FastUniformHeatmapRenderableSeries;
    }

    @Override
    protected UniformHeatmapSeriesInfo<?, ?,?> getSeriesInfoInternal() {
        // The raw cast relies on isOfValidType having accepted the series held by the base class.
        return new UniformHeatmapSeriesInfo<>((FastUniformHeatmapRenderableSeries) renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, UniformHeatmapSeriesInfo<?, ?, ?> seriesInfo) {
        return new UniformHeatmapSeriesTooltip(context, seriesInfo);
    }
}
