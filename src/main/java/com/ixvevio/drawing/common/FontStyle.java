/*
 * Holds a text size and color, copies them into a Paint or a TextView, and compares and hashes by
 * both values so equal styles find the same cached font.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Style of text: size in pixels and ARGB color.
 */
public class FontStyle extends Style {
    public final float textSize;
    public final int textColor;

    public FontStyle(float textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public void initPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // A new Paint has no typeface; fonts built from the paint compare and hash by it.
        paint.setTypeface(Typeface.DEFAULT);
    }

    public void initTextView(TextView textView) {
        // COMPLEX_UNIT_PX keeps the size in pixels; the one-argument setTextSize would read it as
        // scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
    }

    @Override
    public boolean isVisible() {
        // A NaN size fails the comparison and counts as invisible.
        return ColorUtil.alpha(textColor) > 0 && textSize > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontStyle that = (FontStyle) o;

        return Float.compare(that.textSize, textSize) == 0 && textColor == that.textColor;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0 because -0.0f != +0.0f is false; equals still tells them apart
        // through Float.compare.
        int result = (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
        result = 31 * result + textColor;
        return result;
    }
}
