package com.ixvevio.drawing.common;

import android.graphics.Paint;

import com.ixvevio.drawing.utility.ColorUtil;

import java.util.Arrays;

/**
 * Style of a stroke: ARGB color, antialiasing, thickness in pixels, optional on/off dash lengths
 * and the cap drawn at line ends.
 */
public class PenStyle extends Style {
    public final int color;
    public final boolean antiAliasing;
    public final float thickness;
    /**
     * Stored as given, not copied. It must stay unchanged, since equals and hashCode read it and
     * styles serve as cache keys.
     */
    public final float[] strokeDashArray;
    public final PenLineCap strokeEndLineCap;

    /**
     * A solid pen with butt caps.
     */
    public PenStyle(int color, boolean antiAliasing, float thickness) {
        this(color, antiAliasing, thickness, null, PenLineCap.Butt);
    }

    /**
     * strokeDashArray may be null for a solid line.
     */
    public PenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray, PenLineCap strokeEndLineCap) {
        this.color = color;
        this.antiAliasing = antiAliasing;
        this.thickness = thickness;
        this.strokeDashArray = strokeDashArray;
        this.strokeEndLineCap = strokeEndLineCap;
    }

    /**
     * Sets up a stroke paint; the dash pattern is left to the caller.
     */
    public void initPaint(Paint paint) {
        // A Paint fills by default, so stroke is set to draw outlines only.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(antiAliasing);
        // strokeEndLineCap must not be null, or this line and hashCode throw NullPointerException.
        paint.setStrokeCap(strokeEndLineCap.cap);
    }

    @Override
    public boolean isVisible() {
        // Zero alpha, or a thickness that is zero, negative or NaN, makes the pen invisible.
        return ColorUtil.alpha(color) > 0 && thickness > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PenStyle that = (PenStyle) o;

        // Dash arrays are compared by content, and null equals only null.
        return color == that.color
                && antiAliasing == that.antiAliasing
                && Float.compare(that.thickness, thickness) == 0
                && Arrays.equals(strokeDashArray, that.strokeDashArray)
                && strokeEndLineCap == that.strokeEndLineCap;
    }

    @Override
    public int hashCode() {
        int result = color;
        result = 31 * result + (antiAliasing ? 1 : 0);
        result = 31 * result + (thickness != +0.0f ? Float.floatToIntBits(thickness) : 0);
        result = 31 * result + Arrays.hashCode(strokeDashArray);
        result = 31 * result + strokeEndLineCap.hashCode();
        return result;
    }
}
