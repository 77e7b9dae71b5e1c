/*
 * Drawing context that forwards a batch of coordinates, the point count and the series id to a
 * point marker. It passes along the marker stroke and fill styles read from the path color and the
 * asset manager given at construction.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IRenderContext2D;

final class PointMarkerDrawingContext implements IDrawingContext {
    private final IAssetManager2D assets;
    private final IPointMarker pointMarker;

    PointMarkerDrawingContext(final IAssetManager2D assets, final IPointMarker pointMarker) {
        this.assets = assets;
        this.pointMarker = pointMarker;
    }

    @Override
    public void draw(final IRenderContext2D renderContext, final IPathColor pathColor, final float[] coordinates, final int pointCount, final int seriesId) {
        // pathColor must be a PointMarkerPathColor; any other IPathColor throws ClassCastException
        // here.
        final PointMarkerPathColor pointMarkerPathColor = (PointMarkerPathColor) pathColor;
        pointMarker.onDraw(renderContext, assets, pointMarkerPathColor.pointMarkerStroke, pointMarkerPathColor.pointMarkerFill, coordinates, pointCount, seriesId);
    }
}
