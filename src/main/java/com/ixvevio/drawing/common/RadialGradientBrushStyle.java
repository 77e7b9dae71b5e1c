/*
 * Fills a shape with a radial gradient whose center and radii are given as fractions of the target
 * rectangle, so one style instance fits any bounds it is drawn into. initPaint turns the fractions
 * into pixels, builds a circular gradient using the horizontal radius and stretches it vertically
 * into an ellipse through a reused matrix. equals and hashCode cover every geometry, color, stop
 * and tiling value, so styles with the same settings count as equal.
 */
package com.ixvevio.drawing.common;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;

import java.util.Arrays;

public class RadialGradientBrushStyle extends BrushStyle {
    private final Matrix matrix = new Matrix();

    public final float centerX;
    public final float centerY;
    public final float radiusX;
    public final float radiusY;

    public final int[] colors;
    public final float[] stops;
    public final TileMode tileMode;

    /**
     * Two-color form: the center color sits at stop 0 and the corner color at stop 1, so the blend
     * spreads over the full radius.
     */
    public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int centerColor, int cornerColor, TileMode tileMode) {
        this(centerX, centerY, radiusX, radiusY,
                new int[]{centerColor, cornerColor},
                new float[]{0, 1},
                tileMode);
    }

    public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int[] colors, float[] stops, TileMode tileMode) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.colors = colors;
        this.stops = stops;
        this.tileMode = tileMode;
    }

    @Override
    public void initPaint(Paint paint, int x, int y, int w, int h) {
        // Fractions become pixels relative to the rectangle: for x=10, y=20, w=200, h=100 and all
        // four fractions 0.5, the center is (110, 70), rx is 100 and ry is 50, so the vertical
        // scale below is 0.5.
        final float cx = x + w * centerX;
        final float cy = y + h * centerY;
        final float rx = w * radiusX;
        final float ry = h * radiusY;

        final RadialGradient radialGradient = new RadialGradient(cx, cy, rx, colors, stops, tileMode.tileMode);
        // stretch the circular gradient vertically into an ellipse around the gradient center
        float sy = ry / rx;
        // Scaling pivots on the gradient center, so the center stays where the fractions place it.
        matrix.setScale(1.0f, sy, cx, cy);
        radialGradient.setLocalMatrix(matrix);

        paint.setShader(radialGradient);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadialGradientBrushStyle that = (RadialGradientBrushStyle) o;

        return Float.compare(that.centerX, centerX) == 0
                && Float.compare(that.centerY, centerY) == 0
                && Float.compare(that.radiusX, radiusX) == 0
                && Float.compare(that.radiusY, radiusY) == 0
                && Arrays.equals(colors, that.colors)
                && Arrays.equals(stops, that.stops)
                && tileMode == that.tileMode;
    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f fail the != test and hash to 0; every other value hashes by its
        // bits.
        int result = (centerX != +0.0f ? Float.floatToIntBits(centerX) : 0);
        result = 31 * result + (centerY != +0.0f ? Float.floatToIntBits(centerY) : 0);
        result = 31 * result + (radiusX != +0.0f ? Float.floatToIntBits(radiusX) : 0);
        result = 31 * result + (radiusY != +0.0f ? Float.floatToIntBits(radiusY) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        result = 31 * result + tileMode.hashCode();
        return result;
    }
}
