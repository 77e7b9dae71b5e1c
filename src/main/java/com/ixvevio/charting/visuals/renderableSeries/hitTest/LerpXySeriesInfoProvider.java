/*
 * Makes the default XY provider hand out interpolating LerpXySeriesInfo records, casting the
 * attached series to XyRenderableSeriesBase.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;

public class LerpXySeriesInfoProvider extends DefaultXySeriesInfoProvider {
    @Override
    protected XySeriesInfo<?, ?, ? extends XyRenderableSeriesBase<?, ?, ?>> getSeriesInfoInternal() {
        return new LerpXySeriesInfo<>((XyRenderableSeriesBase) renderableSeries);
    }
}
