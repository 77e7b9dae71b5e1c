/*
 * A sprite over a region of a bitmap. The constructor scales a normalised rectangle by the
 * bitmap's pixel size into a pixel Rect; drawSprite uses that Rect as its source, and its size
 * gives the sprite's width and height.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.ISprite2D;

final class CanvasSprite extends DisposableBase implements ISprite2D {
    public final Bitmap bitmap;
    public final Rect bitmapRect;

    public CanvasSprite(Bitmap bmp, RectF rect) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // The casts truncate: rect.left 0.5 on a 101-pixel-wide bitmap gives 50.
        int left = (int) (rect.left * width);
        int top = (int) (rect.top * height);
        int right = (int) (rect.right * width);
        int bottom = (int) (rect.bottom * height);

        this.bitmap = bmp;
        this.bitmapRect = new Rect(left, top, right, bottom);
    }

    @Override
    public final int getWidth() {
        return bitmapRect.width();
    }

    @Override
    public final int getHeight() {
        return bitmapRect.height();
    }

    @Override
    public void dispose() {
    }
}
