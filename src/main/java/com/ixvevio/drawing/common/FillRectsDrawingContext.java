package com.ixvevio.drawing.common;

/**
 * Drawing context for filled rectangles given as left,top,right,bottom quadruples; the path color
 * must be a brush, otherwise the cast throws ClassCastException.
 */
final class FillRectsDrawingContext implements IDrawingContext {
    @Override
    public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] dataPoints, int startIndex, int coordCount) {
        // coordCount counts floats, four per rectangle: 12 fills three rectangles.
        renderContext.fillRects(dataPoints, startIndex, coordCount, (IBrush2D) pathColor);
    }
}
