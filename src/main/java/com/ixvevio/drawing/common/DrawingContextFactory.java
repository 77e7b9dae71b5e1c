package com.ixvevio.drawing.common;

/**
 * Shared stateless drawing contexts, one per primitive the render context draws from a
 * coordinate array.
 */
public final class DrawingContextFactory {
    /**
     * The line, line strip and rectangle outline contexts need a pen; the rectangle fill context
     * needs a brush.
     */
    public static final IDrawingContext LINES_STRIP_DRAWING_CONTEXT = new LinesStripDrawingContext();
    public static final IDrawingContext LINES_DRAWING_CONTEXT = new LinesDrawingContext();
    public static final IDrawingContext TRIANGLES_STRIP_DRAWING_CONTEXT = new TrianglesStripDrawingContext();
    public static final IDrawingContext FILL_RECTS_DRAWING_CONTEXT = new FillRectsDrawingContext();
    public static final IDrawingContext DRAW_RECTS_DRAWING_CONTEXT = new DrawRectsDrawingContext();
}
