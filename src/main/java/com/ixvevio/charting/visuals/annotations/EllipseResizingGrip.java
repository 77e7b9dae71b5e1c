/*
 * Draws a resizing grip as a filled circle with an anti-aliased outline and hit-tests touches
 * against that same circle.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.drawing.utility.PointUtil;

public class EllipseResizingGrip implements IResizingGrip {
    private final Paint strokePaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final float radius;

    /**
     * One radius serves both drawing and hit testing, so the touch area matches the drawn circle.
     */
    public EllipseResizingGrip(final int borderColor, final float borderThickness, final int backgroundColor, final float radius) {
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderThickness);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        this.radius = radius;
    }

    @Override
    public boolean isHit(float hitPointX, float hitPointY, final float gripX, final float gripY) {
        // The comparison is strict: a touch exactly one radius from the grip centre misses.
        if (PointUtil.distance(gripX, gripY, hitPointX, hitPointY) < radius) {
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(final Canvas canvas, final float x, final float y) {
        // The fill is drawn first and the outline second, so the border stays on top of the
        // background.
        canvas.drawCircle(x, y, radius, backgroundPaint);
        canvas.drawCircle(x, y, radius, strokePaint);
    }
}
