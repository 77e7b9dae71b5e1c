/*
 * Applies a style to, and removes it from, renderable series of the type that getSeriesType
 * returns.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public interface ISeriesStyle {
    void applyStyle(final IRenderableSeries renderableSeries);

    void discardStyle(final IRenderableSeries renderableSeries);

    Class<? extends IRenderableSeries> getSeriesType();
}
