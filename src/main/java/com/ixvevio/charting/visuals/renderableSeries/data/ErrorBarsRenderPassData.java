/*
 * High-low render pass data plus a per-point bar width, an error direction and an error mode for
 * error bars. After the base data is reset, both clear and dispose set these to NaN width,
 * vertical direction and the Both mode.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;

public class ErrorBarsRenderPassData extends HlRenderPassData {
    public float dataPointWidthPx;
    public ErrorDirection errorDirection;
    public ErrorMode errorMode;

    private void clearErrorBarsProperties() {
        dataPointWidthPx = Float.NaN;
        errorDirection = ErrorDirection.Vertical;
        errorMode = ErrorMode.Both;
    }

    @Override
    public void clear() {
        super.clear();

        clearErrorBarsProperties();
    }

    @Override
    public void dispose() {
        super.dispose();

        clearErrorBarsProperties();
    }
}
