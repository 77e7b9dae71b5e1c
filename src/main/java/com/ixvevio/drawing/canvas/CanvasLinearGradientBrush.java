/*
 * Fills ovals, rectangles and paths with a linear gradient style through the base brush's Paint.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class CanvasLinearGradientBrush extends CanvasBrushBase<LinearGradientBrushStyle> {
    protected CanvasLinearGradientBrush(LinearGradientBrushStyle brushStyle, float opacity, TextureMappingMode textureMappingMode) {
        super(brushStyle, opacity, textureMappingMode);
    }

    @Override
    public void drawEllipse(Canvas canvas, RectF rect) {
        initPaint(canvas, rect);
        canvas.drawOval(rect, paint);
    }

    @Override
    public void drawPath(Canvas canvas, Path path) {
        // A path has no bounding rect here, so the gradient is always mapped over the full canvas
        // whatever the mapping mode.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        brushStyle.initPaint(paint, 0, 0, width, height);

        canvas.drawPath(path, paint);
    }

    @Override
    public void fillRectangle(Canvas canvas, RectF rect) {
        initPaint(canvas, rect);
        canvas.drawRect(rect, paint);
    }

    @Override
    public int getColorCode() {
        // Reports the first colour of the gradient as the brush colour.
        return brushStyle.colors[0];
    }
}
