/*
 * Pairs ARGB colors with gradient stop positions, and can paint such a map into an Android bitmap
 * as a left-to-right linear gradient.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixvevio.core.utility.Guard;

public class ColorMap {
    public final int[] colors;
    public final float[] stops;

    /**
     * Two-color map with stops 0 and 1, so the gradient runs from minColor at the left edge to
     * maxColor at the right edge.
     */
    public ColorMap(int minColor, int maxColor) {
        colors = new int[]{minColor, maxColor};
        stops = new float[]{0, 1};
    }

    /**
     * Checks that the lengths match, since LinearGradient takes one position per color, then keeps
     * the caller's arrays by reference.
     */
    public ColorMap(int[] colors, float[] stops) {
        Guard.isTrue(colors.length == stops.length, "Colors and Stops should have same length");
        this.colors = colors;
        this.stops = stops;
    }

    public static Bitmap createColorMapBitmap(ColorMap colorMap, int bitmapWidth, int bitmapHeight) {
        Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        Paint p = new Paint();

        // The gradient runs from x 0 to bitmapWidth at constant y, so every row is the same. With
        // a width of 100 and the two-color map, column 0 is minColor and column 50 is about
        // halfway between the two colors.
        p.setShader(new LinearGradient(
                0,
                0,
                bitmapWidth,
                0,
                colorMap.colors,
                colorMap.stops,
                Shader.TileMode.CLAMP));

        c.drawRect(0, 0, bitmapWidth, bitmapHeight, p);
        return result;
    }
}
