/*
 * Path color that carries a point marker's fill and stroke styles instead of a color code, for
 * PointMarkerDrawingContext to read.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.PenStyle;

final class PointMarkerPathColor extends DisposableBase implements IPathColor {
    public final BrushStyle pointMarkerFill;
    public final PenStyle pointMarkerStroke;
    private final boolean isTransparent;

    public PointMarkerPathColor(final BrushStyle pointMarkerFill, final PenStyle pointMarkerStroke) {
        this.pointMarkerFill = pointMarkerFill;
        this.pointMarkerStroke = pointMarkerStroke;
        // Fixed at construction: transparent only when both fill and stroke are invisible; both
        // must be non-null.
        isTransparent = !pointMarkerFill.isVisible() && !pointMarkerStroke.isVisible();
    }

    @Override
    public int getColorCode() {
        // Always 0; PointMarkerDrawingContext reads the fill and stroke styles instead.
        return 0;
    }

    @Override
    public boolean isTransparent() {
        return isTransparent;
    }

    @Override
    public void dispose() {

    }
}
