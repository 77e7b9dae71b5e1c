/*
 * Draws crosshair lines on the overlay through the last update point, using the cursor modifier's
 * crosshair paint. It skips drawing while the point is NaN.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.charting.modifiers.CursorModifier;

public class CursorCrosshairDrawableBehavior<T extends CursorModifier> extends DrawableBehavior<T> {

    public CursorCrosshairDrawableBehavior(final Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    protected void onDrawOverlay(final Canvas canvas) {
        if (!isLastPointValid()) {
            return;
        }

        final float x = lastUpdatePoint.x;
        final float y = lastUpdatePoint.y;

        final Paint crosshairPaint = modifier.getCrosshairPaint();

        // Each line spans the whole canvas height or width, not just the plot area near the point.
        canvas.drawLine(x, 0, x, canvas.getHeight(), crosshairPaint);
        canvas.drawLine(0, y, canvas.getWidth(), y, crosshairPaint);
    }
}
