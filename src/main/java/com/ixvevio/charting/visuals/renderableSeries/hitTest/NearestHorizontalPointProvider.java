/*
 * Picks the point nearest the touch by X alone, using the base class's horizontal search, and
 * afterwards writes the caller's radius d into hitTestRadius, whatever that search stored.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

public class NearestHorizontalPointProvider extends NearestPointProviderBase<XyRenderPassData> {
    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float d,
                                  IRenderableSeries series, XyRenderPassData passData) {
        setNearestHorizontalPointResult(hitTestInfo, x, y, series, passData);
        hitTestInfo.hitTestRadius = d;
    }
}
