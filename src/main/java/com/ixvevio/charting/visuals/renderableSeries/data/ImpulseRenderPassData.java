/*
 * X-Y render pass data plus a zero-line coordinate that clear resets to NaN.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class ImpulseRenderPassData extends XyRenderPassData {
    // Y0
    public float zeroLineCoord;

    @Override
    public void clear() {
        super.clear();

        zeroLineCoord = Float.NaN;
    }
}
