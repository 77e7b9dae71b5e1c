/*
 * Makes the default band provider hand out interpolating LerpBandSeriesInfo records, casting the
 * attached series to FastBandRenderableSeries.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;

public class LerpBandSeriesInfoProvider extends DefaultBandSeriesInfoProvider {
    @Override
    protected BandSeriesInfo<?, ?> getSeriesInfoInternal() {
        return new LerpBandSeriesInfo<>((FastBandRenderableSeries) renderableSeries);
    }
}
