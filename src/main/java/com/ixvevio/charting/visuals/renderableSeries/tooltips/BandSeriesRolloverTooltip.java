/*
 * Shows a band series as two tooltips that share one BandSeriesInfo. One tooltip is for the Y
 * line, drawn at xyCoordinate in seriesColor, and the other is for the Y1 line, drawn at
 * xy1Coordinate in y1SeriesColor. Theme, placement, update and drawing calls go to both child
 * tooltips, Y first. clear and the getters go straight to the shared info rather than through the
 * children.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

public class BandSeriesRolloverTooltip implements ISeriesTooltip {
    private final BandSeriesInfo seriesInfo;

    private final BandSeriesTooltip yTooltip;
    private final BandSeriesTooltip y1Tooltip;

    public BandSeriesRolloverTooltip(Context context, BandSeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;

        // Both children get the same info object and differ only in the colour selector, so their
        // text is identical and only their colours differ.
        this.yTooltip = new BandSeriesTooltip(context, this.seriesInfo, BandSeriesTooltip.Y_SERIES_COLOR_SELECTOR);
        this.y1Tooltip = new BandSeriesTooltip(context, this.seriesInfo, BandSeriesTooltip.Y1_SERIES_COLOR_SELECTOR);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        yTooltip.applyThemeProvider(themeProvider);
        y1Tooltip.applyThemeProvider(themeProvider);
    }

    @Override
    public final void clear() {
        // Clearing the shared info resets what both children read, because they hold this same
        // object.
        seriesInfo.clear();
    }

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return seriesInfo.getRenderableSeries();
    }

    @Override
    public final SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas) {
        yTooltip.onDrawTooltipOverlay(canvas, seriesInfo.xyCoordinate, seriesInfo.seriesColor);
        y1Tooltip.onDrawTooltipOverlay(canvas, seriesInfo.xy1Coordinate, seriesInfo.y1SeriesColor);
    }

    @Override
    public void placeInto(IViewContainer viewContainer) {
        yTooltip.placeInto(viewContainer);
        y1Tooltip.placeInto(viewContainer);
    }

    @Override
    public void removeFrom(IViewContainer viewContainer) {
        yTooltip.removeFrom(viewContainer);
        y1Tooltip.removeFrom(viewContainer);
    }

    @Override
    public void update(HitTestInfo hitInfo, boolean resetIndex) {
        // Each child's update also calls seriesInfo.update, so the shared info is refreshed twice
        // per hit test with the same arguments before each child rebuilds its text.
        yTooltip.update(hitInfo, resetIndex);
        y1Tooltip.update(hitInfo, resetIndex);
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipUpdater) {
        // Each child is handed its own anchor point, so the two labels can be positioned at their
        // own lines.
        tooltipUpdater.execute(yTooltip, seriesInfo.xyCoordinate);
        tooltipUpdater.execute(y1Tooltip, seriesInfo.xy1Coordinate);
    }
}
