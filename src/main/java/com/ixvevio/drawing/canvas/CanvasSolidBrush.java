/*
 * A solid-colour brush for the Canvas backend. The constructor puts the style's colour on the
 * inherited paint once, and each draw method passes that paint straight to the Canvas, so fills,
 * ellipses and paths all use one flat colour.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class CanvasSolidBrush extends CanvasBrushBase<SolidBrushStyle> {
    protected CanvasSolidBrush(SolidBrushStyle brushStyle, float brushOpacity, TextureMappingMode textureMappingMode) {
        super(brushStyle, brushOpacity, textureMappingMode);
        // The colour is set once here; getColorCode reads the style, not the paint.
        paint.setColor(brushStyle.color);
    }

    @Override
    public final int getColorCode() {
        return brushStyle.color;
    }

    @Override
    public void drawEllipse(Canvas canvas, RectF rect) {
        canvas.drawOval(rect, paint);
    }

    @Override
    public void fillRectangle(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawPath(Canvas canvas, Path path) {
        canvas.drawPath(path, paint);
    }
}
