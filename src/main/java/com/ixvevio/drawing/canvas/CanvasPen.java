/*
 * Turns a pen style and an opacity into a Canvas Paint for stroking, copying the style's colour,
 * thickness, anti-aliasing, dash pattern and end cap into fields at construction. When the style
 * has a usable dash array, the Paint also gets a dash effect that starts at phase zero. The pen
 * holds a mutable dash-array index that callers read and set, while the passed dash length stays
 * at zero. Equality and hashing cover only the fields taken from the style, not the index.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.DashPathEffect;

import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenLineCap;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

import java.util.Arrays;

class CanvasPen extends CanvasPathColorBase implements IPen2D {
    private final boolean isAntialiased;
    private final boolean isTransparent;
    private final PenLineCap strokeEndLineCap;
    private final float[] strokeDashArray;
    private int strokeDashArrayIndex;
    private double dashLength;
    private final float thickness;

    private final int colorCode;
    private final boolean hasDashes;

    private DashPathEffect mDashEffect;

    public CanvasPen(PenStyle penStyle, float opacity) {
        // The colour code folds the opacity into the style colour, but transparency on the next
        // line is judged from the alpha of the style colour alone.
        this.colorCode = ColorUtil.argb(penStyle.color, opacity);
        this.isTransparent = ColorUtil.alpha(penStyle.color) == 0;
        this.thickness = penStyle.thickness;
        this.isAntialiased = penStyle.antiAliasing;
        this.strokeDashArray = penStyle.strokeDashArray;
        // At least two entries are needed to form one on/off pair, so a null array or a single
        // entry means a solid line.
        this.hasDashes = penStyle.strokeDashArray != null && penStyle.strokeDashArray.length >= 2;
        this.strokeEndLineCap = penStyle.strokeEndLineCap;
        this.dashLength = 0;
        this.strokeDashArrayIndex = 0;
        penStyle.initPaint(paint);

        if(hasDashes()) {
            // Android reads the array as alternating on and off lengths, and a phase of 0 starts
            // at the beginning of the first dash.
            DashPathEffect dashEffect = new DashPathEffect(penStyle.strokeDashArray, 0);
            paint.setPathEffect(dashEffect);
        }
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

        CanvasPen that = (CanvasPen) obj;

        // Arrays.equals treats two null dash arrays as equal, and the dash index and passed length
        // are left out of the comparison.
        return Float.compare(that.thickness, thickness) == 0 &&
                isAntialiased == that.isAntialiased &&
                colorCode == that.colorCode &&
                Arrays.equals(strokeDashArray, that.strokeDashArray) &&
                strokeEndLineCap == that.strokeEndLineCap;
    }

    @Override public final boolean getAntialised() {
        return isAntialiased;
    }
    @Override public final int getColorCode() {
        return colorCode;
    }
    public int getStrokeDashArrayIndex() {
        return strokeDashArrayIndex;
    }
    public double getStrokeDashArrayItemPassedLength() {
        return dashLength;
    }
    @Override public final PenLineCap getStrokeEndLineCap() {
        return strokeEndLineCap;
    }
    @Override public final float getThickness() {
        return thickness;
    }
    @Override public final boolean hasDashes() {
        return hasDashes;
    }

    @Override
    public int hashCode() {
        int result = (thickness != +0.0f ? Float.floatToIntBits(thickness) : 0);
        result = 31 * result + (isAntialiased ? 1 : 0);
        result = 31 * result + colorCode;
        result = 31 * result + (strokeDashArray != null ? Arrays.hashCode(strokeDashArray) : 0);
        result = 31 * result + strokeEndLineCap.hashCode();
        return result;
    }

    @Override public final boolean isTransparent() {
        return isTransparent;
    }
    public void setStrokeDashArrayIndex(int strokeDashArrayIndex) {
        this.strokeDashArrayIndex = strokeDashArrayIndex;
    }
    public void setStrokeDashArrayItemPassedLength(double dashLength) {
        // Ignored; the passed length stays at its initial value
    }
}
