/*
 * Builds an ARGB_8888 bitmap of fixed size and paints a brush style over its whole area. The calls
 * chain, and build returns the same bitmap instance each time.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.drawing.common.BrushStyle;

class TextureFactory {

    private final Canvas canvas;

    private final int width;
    private final int height;
    private final Paint paint = new Paint();
    
    private final Bitmap texture;

    public TextureFactory(int width, int height) {
        this.width = width;
        this.height = height;

        texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(texture);
    }

    public Bitmap build() {
        return texture;
    }

    public TextureFactory drawBrushStyleOnTexture(BrushStyle brushStyle) {
        // The brush style sets up the shared paint for the full bitmap rectangle, which is then
        // filled, so each call paints over the earlier result.
        brushStyle.initPaint(paint, 0, 0, width, height);
        canvas.drawRect(0, 0, width, height, paint);
        return this;
    }
}
