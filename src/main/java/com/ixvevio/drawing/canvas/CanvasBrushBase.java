/*
 * Holds the common state of Canvas fill brushes: each brush keeps its style, opacity and mapping
 * mode, and fixes its transparency and paint alpha at construction. The three drawing operations
 * are left to subclasses, which configure the shared Paint from the style before each draw,
 * through initPaint for rect-based shapes. Equality and hashing use the style, opacity and mapping
 * mode together.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.utility.ColorUtil;

abstract class CanvasBrushBase<T extends BrushStyle> extends CanvasPathColorBase implements IBrush2D {
    protected final T brushStyle;
    protected final float opacity;
    protected final TextureMappingMode textureMappingMode;
    private final boolean isTransparent;

    protected CanvasBrushBase(T brushStyle, float opacity, TextureMappingMode textureMappingMode) {
        this.brushStyle = brushStyle;
        this.opacity = opacity;
        this.textureMappingMode = textureMappingMode;

        // A style with zero opacity counts as transparent; a hidden style is also reported as
        // transparent.
        this.isTransparent = opacity == 0 || !brushStyle.isVisible();

        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
    }

    @Override
    public void dispose() {
    }

    public abstract void drawEllipse(Canvas canvas, RectF rect);
    public abstract void drawPath(Canvas canvas, Path path);
    public abstract void fillRectangle(Canvas canvas, RectF rect);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a linear and a radial brush are never equal
        // even when their fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CanvasBrushBase that = (CanvasBrushBase) obj;

        return Float.compare(that.opacity, opacity) == 0 &&
                brushStyle.equals(that.brushStyle) &&
                textureMappingMode == that.textureMappingMode;
    }

    @Override
    public int hashCode() {
        int result = brushStyle.hashCode();
        // Both 0.0f and -0.0f hash to 0, because -0.0f != +0.0f is false.
        result = 31 * result + (opacity != +0.0f ? Float.floatToIntBits(opacity) : 0);
        result = 31 * result + textureMappingMode.hashCode();
        return result;
    }

    protected final void initPaint(Canvas canvas, RectF rect) {
        // Per-primitive mapping fits the style to the shape's bounds, truncated to ints: a rect at
        // (10.7, 20.2) sized 40.2 by 19.8 gives 10, 20, 40 and 19. Any other mode spans the style
        // over the whole canvas from the origin.
        if (textureMappingMode == TextureMappingMode.PerPrimitive) {
            brushStyle.initPaint(paint, (int)rect.left, (int)rect.top, (int)(rect.width()), (int)(rect.height()));
        } else {
            brushStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    @Override public final boolean isTransparent() { return isTransparent; }
}
