package com.ixvevio.drawing.common;

/**
 * Drawing context for rectangle outlines given as left,top,right,bottom quadruples; the path color
 * must be a pen, otherwise the cast throws ClassCastException.
 */
final class DrawRectsDrawingContext implements IDrawingContext {
    @Override
    public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] dataPoints, int startIndex, int coordCount) {
        // coordCount counts floats, four per rectangle: 8 draws two outlines.
        renderContext.drawRects(dataPoints, startIndex, coordCount, (IPen2D) pathColor);
    }
}
