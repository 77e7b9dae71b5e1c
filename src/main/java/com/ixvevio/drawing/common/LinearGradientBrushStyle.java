/*
 * Describes a gradient fill by endpoints given as fractions of a region plus colors, stops and a
 * tile mode; initPaint turns it into a shader in that region's pixel coordinates, and equals and
 * hashCode cover every field so equal styles find the same cached brush.
 */
package com.ixvevio.drawing.common;

import android.graphics.LinearGradient;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Brush filled with a linear gradient whose start point x0,y0 and end point x1,y1 are fractions
 * of the target region.
 */
public class LinearGradientBrushStyle extends BrushStyle {
    public final float x0;
    public final float y0;
    public final float x1;
    public final float y1;

    public final int[] colors;
    public final float[] stops;
    public final TileMode tileMode;

    /**
     * Two-color form: the start color sits at stop 0 and the end color at stop 1.
     */
    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int startColor, int endColor, TileMode tileMode) {
        this(x0, y0, x1, y1,
                new int[]{startColor, endColor},
                new float[]{0, 1},
                tileMode);
    }

    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int[] colors, float[] stops, TileMode tileMode) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        // colors[i] is placed at stops[i], so both arrays are matched by position.
        this.colors = colors;
        this.stops = stops;
        this.tileMode = tileMode;
    }

    @Override
    public void initPaint(Paint paint, int x, int y, int w, int h) {
        // With x=10, w=200, x0=0 and x1=1 the gradient runs from 10 to 210.
        final LinearGradient linearGradient = new LinearGradient(
                x + w * x0, y + h * y0,
                x + w * x1, y + h * y1,
                colors, stops, tileMode.tileMode);

        // A new shader is made on each call because its coordinates depend on the region passed
        // in.
        paint.setShader(linearGradient);
    }

    @Override
    public boolean isVisible() {
        // Visible whatever the colors' alpha, unlike pens and fonts.
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinearGradientBrushStyle that = (LinearGradientBrushStyle) o;

        // Arrays are compared by content, so styles built from separate but equal arrays are
        // equal.
        return Float.compare(that.x0, x0) == 0
                && Float.compare(that.y0, y0) == 0
                && Float.compare(that.x1, x1) == 0
                && Float.compare(that.y1, y1) == 0
                && Arrays.equals(colors, that.colors)
                && Arrays.equals(stops, that.stops)
                && tileMode == that.tileMode;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode follows content as equals does, and both float zeros hash to 0.
        int result = (x0 != +0.0f ? Float.floatToIntBits(x0) : 0);
        result = 31 * result + (y0 != +0.0f ? Float.floatToIntBits(y0) : 0);
        result = 31 * result + (x1 != +0.0f ? Float.floatToIntBits(x1) : 0);
        result = 31 * result + (y1 != +0.0f ? Float.floatToIntBits(y1) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        result = 31 * result + tileMode.hashCode();
        return result;
    }
}
