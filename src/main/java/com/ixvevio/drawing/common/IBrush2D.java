package com.ixvevio.drawing.common;

/**
 * Marks a path color that fills areas rather than stroking lines.
 */
public interface IBrush2D extends IPathColor {
}
