package com.ixvevio.drawing.common;

/**
 * A path built point by point between begin and end; nothing need be drawn before end.
 */
public interface IPathDrawingContext {
    /**
     * Each call returns a context, so calls chain from begin through to end.
     */
    IPathDrawingContext begin(IPathColor pathColor, float startX, float startY);

    IPathDrawingContext moveTo(float x, float y);

    /**
     * Moves through the x,y pairs in xyCoords[offset, offset + length).
     */
    IPathDrawingContext moveToPoints(float[] xyCoords, int offset, int length);

    void end();
}
