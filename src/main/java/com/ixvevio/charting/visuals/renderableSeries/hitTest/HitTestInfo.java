/*
 * Holds one hit-test result: the touch point and radius, the matched render-pass and data-series
 * indices, and whether the point was hit or lay within the data bounds. set fills the location
 * fields, hit providers fill the flags, and clear resets everything.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.core.framework.ICleanable;

public class HitTestInfo implements ICleanable {
    public final PointF hitTestPoint = new PointF();
    private boolean isEmpty;
    public float hitTestRadius;
    public int pointSeriesIndex;
    public int dataSeriesIndex;
    public boolean isWithinDataBounds;
    public boolean isHit;

    public final boolean isEmpty() {
        return this.isEmpty;
    }

    public void set(final float pointX,
                    final float pointY,
                    final float hitTestRadius,
                    final int dataSeriesIndex,
                    final int pointSeriesIndex) {
        this.hitTestPoint.set(pointX, pointY);
        this.hitTestRadius = hitTestRadius;
        this.pointSeriesIndex = pointSeriesIndex;
        this.dataSeriesIndex = dataSeriesIndex;
        // Empty only when both indices are -1, the value that clear uses. set leaves isHit and
        // isWithinDataBounds untouched.
        this.isEmpty = ((pointSeriesIndex == -1) && (dataSeriesIndex == -1));
    }

    @Override
    public void clear() {
        this.isEmpty = true;
        this.hitTestPoint.set(Float.NaN, Float.NaN);
        this.hitTestRadius = Float.NaN;
        this.pointSeriesIndex = -1;
        this.dataSeriesIndex = -1;
        this.isWithinDataBounds = false;
        this.isHit = false;
    }
}
