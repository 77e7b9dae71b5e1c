/*
 * A brush that paints shapes with a texture from its style instead of a colour. Ellipses and
 * rectangles set up the paint for the shape's own rectangle through the inherited initPaint. Paths
 * set it up for the whole canvas instead.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class CanvasTextureBrush extends CanvasBrushBase<TextureBrushStyle> {
    protected CanvasTextureBrush(TextureBrushStyle brushStyle, float brushOpacity, TextureMappingMode textureMappingMode) {
        super(brushStyle, brushOpacity, textureMappingMode);
    }

    @Override
    public final int getColorCode() {
        // A texture brush has no single colour, so this always throws.
        throw new UnsupportedOperationException("TextureBrush doesn't have color code");
    }

    @Override
    public void drawEllipse(Canvas canvas, RectF rect) {
        initPaint(canvas, rect);
        canvas.drawOval(rect, paint);
    }

    @Override
    public void drawPath(Canvas canvas, Path path) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Path bounds are not computed, so the texture is mapped over the full canvas, from 0,0 to
        // width,height.
        brushStyle.initPaint(paint, 0, 0, width, height);
        canvas.drawPath(path, paint);
    }

    @Override
    public void fillRectangle(Canvas canvas, RectF rect) {
        initPaint(canvas, rect);
        canvas.drawRect(rect, paint);
    }
}
