/*
 * Contract for series tooltips: a themeable tooltip that can be updated from a hit test, exposes
 * its SeriesInfo, draws its marker onto a canvas and passes itself and its anchor point to a
 * caller's updater.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitTestInfoUpdatable;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;

public interface ISeriesTooltip extends IThemeable, ITooltip, IHitTestInfoUpdatable {
    SeriesInfo getSeriesInfo();

    void onDrawTooltipOverlay(Canvas canvas);
    void updateTooltip(Action2<View, PointF> tooltipUpdater);
}
