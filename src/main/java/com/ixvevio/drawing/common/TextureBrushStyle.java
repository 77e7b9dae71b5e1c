/*
 * Fills with a bitmap, either stretched over the target rectangle or drawn at its natural size
 * from the rectangle's top-left corner with tiling. initPaint builds a fresh shader on each call
 * and positions it with a reused matrix.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;

public class TextureBrushStyle extends BrushStyle {
    private final Matrix matrix = new Matrix();

    public final Bitmap texture;
    public final TileMode tileX;
    public final TileMode tileY;
    public final boolean shouldStretchTexture;

    /**
     * The single-argument form clamps both axes and stretches the bitmap to the bounds; the tiling
     * form never stretches.
     */
    public TextureBrushStyle(Bitmap texture) {
        this.texture = texture;
        tileX = TileMode.CLAMP;
        tileY = TileMode.CLAMP;
        shouldStretchTexture = true;
    }

    public TextureBrushStyle(Bitmap texture, TileMode tileX, TileMode tileY) {
        this.texture = texture;
        this.tileX = tileX;
        this.tileY = tileY;
        shouldStretchTexture = false;
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        final BitmapShader bitmapShader = new BitmapShader(texture, tileX.tileMode, tileY.tileMode);
        // setTranslate resets the matrix, so nothing from an earlier call carries over. preScale
        // applies the scale before the translation: a 50x25 bitmap drawn into a 200x100 rectangle
        // at (10, 20) scales by 4 on both axes, then its corner moves to (10, 20).
        matrix.setTranslate(left, top);
        if (shouldStretchTexture) {
            final float sx = width / (float) texture.getWidth();
            final float sy = height / (float) texture.getHeight();
            matrix.preScale(sx, sy);
        }
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextureBrushStyle that = (TextureBrushStyle) o;

        return tileX == that.tileX && tileY == that.tileY && texture.equals(that.texture);
    }

    @Override
    public int hashCode() {
        int result = tileX.hashCode();
        result = 31 * result + tileY.hashCode();
        result = 31 * result + texture.hashCode();
        return result;
    }
}
