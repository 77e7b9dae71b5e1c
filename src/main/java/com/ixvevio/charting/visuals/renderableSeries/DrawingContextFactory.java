/*
 * Gives renderable series their drawing contexts. The rectangle, line, line-strip and
 * triangle-strip contexts are shared static instances, taken once from the drawing module's
 * factory of the same name. A new point marker context is built for each call, because it depends
 * on an asset manager and a marker.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;

final class DrawingContextFactory {

    private static final IDrawingContext CARTESTIAN_LINES_STRIP_DRAWING_CONTEXT;
    private static final IDrawingContext CARTESTIAN_LINES_DRAWING_CONTEXT;
    private static final IDrawingContext CARTESIAN_TRIANGLE_STRIPS_DRAWING_CONTEXT;
    private static final IDrawingContext CARTESIAN_FILL_RECTS_DRAWING_CONTEXT;
    private static final IDrawingContext CARTESIAN_DRAW_RECTS_DRAWING_CONTEXT;

    static {
        // Runs once when the class loads. Every call to a getter below returns the same object, so
        // all series share one context per primitive type.
        CARTESTIAN_LINES_STRIP_DRAWING_CONTEXT = com.ixvevio.drawing.common.DrawingContextFactory.LINES_STRIP_DRAWING_CONTEXT;
        CARTESTIAN_LINES_DRAWING_CONTEXT = com.ixvevio.drawing.common.DrawingContextFactory.LINES_DRAWING_CONTEXT;
        CARTESIAN_TRIANGLE_STRIPS_DRAWING_CONTEXT = com.ixvevio.drawing.common.DrawingContextFactory.TRIANGLES_STRIP_DRAWING_CONTEXT;

        CARTESIAN_FILL_RECTS_DRAWING_CONTEXT = com.ixvevio.drawing.common.DrawingContextFactory.FILL_RECTS_DRAWING_CONTEXT;
        CARTESIAN_DRAW_RECTS_DRAWING_CONTEXT = com.ixvevio.drawing.common.DrawingContextFactory.DRAW_RECTS_DRAWING_CONTEXT;
    }

    public static IDrawingContext getDrawRectsDrawingContext()
    {
        return CARTESIAN_DRAW_RECTS_DRAWING_CONTEXT;
    }

    public static IDrawingContext getFillRectsDrawingContext()
    {
        return CARTESIAN_FILL_RECTS_DRAWING_CONTEXT;
    }

    public static IDrawingContext getLinesDrawingContext()
    {
        return CARTESTIAN_LINES_DRAWING_CONTEXT;
    }

    public static IDrawingContext getLinesStripDrawingContext()
    {
        return CARTESTIAN_LINES_STRIP_DRAWING_CONTEXT;
    }

    /**
     * Unlike the other getters, this returns a new PointMarkerDrawingContext on each call, bound
     * to the given asset manager and marker.
     */
    public static IDrawingContext getPointMarkerDrawingContext(IAssetManager2D assetManager, IPointMarker pointMarker)
    {
        return new PointMarkerDrawingContext(assetManager, pointMarker);
    }

    public static IDrawingContext getTriangleStripsDrawingContext()
    {
        return CARTESIAN_TRIANGLE_STRIPS_DRAWING_CONTEXT;
    }
}
