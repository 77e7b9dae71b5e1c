/*
 * A path color that strokes lines, with thickness, antialiasing, dashing and end cap.
 */
package com.ixvevio.drawing.common;

public interface IPen2D extends IPathColor {
    boolean getAntialised();

    float getThickness();

    boolean hasDashes();

    PenLineCap getStrokeEndLineCap();
}
