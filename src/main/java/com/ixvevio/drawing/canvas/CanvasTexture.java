/*
 * An off-screen ARGB_8888 bitmap that can be drawn and written as a texture; textureRect covers
 * the whole bitmap and is the source rectangle when it is drawn.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.ITexture2D;

final class CanvasTexture extends DisposableBase implements ITexture2D {
    final Bitmap bitmapTexture;
    final Rect textureRect;

    public CanvasTexture(int width, int height) {
        this.bitmapTexture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.textureRect = new Rect(0, 0, width, height);
    }

    @Override
    public final int getWidth() {
        return bitmapTexture.getWidth();
    }

    @Override
    public final int getHeight() {
        return bitmapTexture.getHeight();
    }

    @Override
    public void dispose() {
        // Recycling frees the pixels, so the texture cannot be drawn or written afterwards.
        bitmapTexture.recycle();
    }
}
