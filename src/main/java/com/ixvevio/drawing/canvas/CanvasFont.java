/*
 * Wraps a Paint set up from a font style and uses it to report the text size, the typeface and a
 * simple text extent. Two fonts are equal when their paints hold the same size and typeface.
 * Calling close only delegates to dispose, which does nothing.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IFont;

class CanvasFont implements IFont {
    final Paint textPaint;

    public CanvasFont(FontStyle fontStyle) {
        textPaint = new Paint();
        fontStyle.initPaint(textPaint);
    }

    @Override
    public void close() {
        this.dispose();
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CanvasFont that = (CanvasFont) obj;

        return Float.compare(that.textPaint.getTextSize(), textPaint.getTextSize()) == 0 &&
                textPaint.getTypeface().equals(that.textPaint.getTypeface());
    }

    @Override
    public final float getTextSize() {
        return textPaint.getTextSize();
    }

    @Override
    public final Typeface getTypeFace() {
        return textPaint.getTypeface();
    }

    @Override
    public int hashCode() {
        int result = textPaint.getTypeface().hashCode();
        result = 31 * result + (textPaint.getTextSize() != +0.0f ? Float.floatToIntBits(textPaint.getTextSize()) : 0);
        return result;
    }

    @Override
    public void measureText(String text, Rect outRect) {
        // The width is the measured advance truncated to an int, and the height is the text size
        // rather than the glyph bounds: with an advance of 57.8 and a size of 14.5 the rect is (0,
        // 0, 57, 14).
        outRect.set(0, 0, (int)textPaint.measureText(text), (int)textPaint.getTextSize());
    }
}
