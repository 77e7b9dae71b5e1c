package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * Style of a fill; subclasses with gradients or textures map them onto the region given to
 * initPaint.
 */
public abstract class BrushStyle extends Style {
    /**
     * The region is given as left, top, width and height, not right and bottom.
     */
    public abstract void initPaint(Paint paint, int left, int top, int width, int height);
}
