/*
 * X-Y render pass data plus a zero-line coordinate and a column width, both reset to NaN on clear.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class ColumnRenderPassData extends XyRenderPassData {
    // Y0
    public float zeroLineCoord;
    public float columnPixelWidth;

    @Override
    public void clear() {
        super.clear();

        zeroLineCoord = Float.NaN;
        columnPixelWidth = Float.NaN;
    }
}
