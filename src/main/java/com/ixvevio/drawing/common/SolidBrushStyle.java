/*
 * Fills with one flat color, ignoring the target bounds; two styles are equal exactly when their
 * colors match.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;

import com.ixvevio.drawing.utility.ColorUtil;

public class SolidBrushStyle extends BrushStyle {
    public final int color;

    public SolidBrushStyle(int color) {
        this.color = color;
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public boolean isVisible() {
        // A fully transparent color (alpha 0) counts as invisible, letting callers skip drawing.
        return ColorUtil.alpha(color) > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SolidBrushStyle that = (SolidBrushStyle) o;

        return color == that.color;
    }

    @Override
    public int hashCode() {
        // The color int itself serves as the hash.
        return color;
    }
}
