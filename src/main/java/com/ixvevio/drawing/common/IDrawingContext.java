package com.ixvevio.drawing.common;

/**
 * Draws a run of coordinates with one path color. T only names the kind of data drawn (callers
 * write IDrawingContext&lt;float[]&gt;); it does not occur in draw, so implementers may stay raw.
 */
public interface IDrawingContext<T> {
    /**
     * count is a number of floats, not of points or shapes.
     */
    void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] data, int start, int count);
}
