/*
 * Callback told which renderable series has changed.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public interface RenderableSeriesChangeListener {
    void onRenderableSeriesChanged(final IRenderableSeries renderableSeries);
}
