package com.ixvevio.drawing.common;

/**
 * Drawing context for line strips through consecutive x,y points; the path color must be a pen,
 * otherwise the cast throws ClassCastException.
 */
final class LinesStripDrawingContext implements IDrawingContext {
    @Override
    public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] dataPoints, int startIndex, int coordCount) {
        // coordCount counts floats of x,y points: 6 draws two joined segments through three
        // points.
        renderContext.drawLinesStrip(dataPoints, startIndex, coordCount, (IPen2D) pathColor);
    }
}
