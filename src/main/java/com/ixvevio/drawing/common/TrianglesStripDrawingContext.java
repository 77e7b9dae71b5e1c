/*
 * Forwards a path's points to drawTrianglesStrip; the path color must be an IBrush2D or the cast
 * throws.
 */
package com.ixvevio.drawing.common;

final class TrianglesStripDrawingContext implements IDrawingContext {
    @Override
    public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] dataPoints, int startIndex, int coordCount) {
        renderContext.drawTrianglesStrip(dataPoints, startIndex, coordCount, (IBrush2D) pathColor);
    }
}
