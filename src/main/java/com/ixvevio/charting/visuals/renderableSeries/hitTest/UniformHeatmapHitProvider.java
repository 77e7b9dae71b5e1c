/*
 * Turns the result of the heatmap nearest-cell lookup into hit flags. Both flags are set from the
 * dataSeriesIndex already in HitTestInfo, so that lookup has to run first, and horizontal and
 * vertical modes apply the same rule.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

public class UniformHeatmapHitProvider implements IHitProvider<UniformHeatmapRenderPassData>{
    private static void updateIsHitInternal(HitTestInfo hitTestInfo){
        // A negative data series index counts as no hit.
        final boolean isHit = hitTestInfo.dataSeriesIndex >= 0;
        // Both flags share one value, so a heatmap hit always also counts as inside the data
        // bounds.
        hitTestInfo.isWithinDataBounds = isHit;
        hitTestInfo.isHit = isHit;
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData passData) {
        updateIsHitInternal(hitTestInfo);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, UniformHeatmapRenderPassData passData) {
        updateIsHitInternal(hitTestInfo);
    }
}
