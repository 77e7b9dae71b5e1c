package com.ixvevio.drawing.common;

/**
 * Drawing context for separate segments given as x1,y1,x2,y2 quadruples; the path color must be a
 * pen, otherwise the cast throws ClassCastException.
 */
final class LinesDrawingContext implements IDrawingContext {
    @Override
    public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] dataPoints, int startIndex, int coordCount) {
        // coordCount counts floats, four per segment: 8 draws two separate segments.
        renderContext.drawLines(dataPoints, startIndex, coordCount, (IPen2D) pathColor);
    }
}
