/*
 * Draws a guide line through the last touch point on the chart overlay, but only when the last
 * point is valid and the rollover modifier asks for the line. When the modifier's x axis is
 * horizontal the line is vertical and spans the full canvas height; otherwise it is horizontal and
 * spans the full width.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.axes.IAxis;

public class RolloverVerticalLineDrawableBehavior<T extends RolloverModifier> extends DrawableBehavior<T> {

    public RolloverVerticalLineDrawableBehavior(Class<T> modifierClass) {
        super(modifierClass);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        if (!isLastPointValid()) {
            return;
        }

        IAxis xAxis = modifier.getXAxis();
        // A missing x axis counts as not horizontal, so the line falls back to the horizontal
        // form.
        boolean isHorizontalAxis = xAxis != null && xAxis.isHorizontalAxis();

        if (modifier.getDrawVerticalLine()) {
            if (isHorizontalAxis) {
                canvas.drawLine(lastUpdatePoint.x, 0, lastUpdatePoint.x, canvas.getHeight(), modifier.getVerticalLinePaint());
            } else {
                canvas.drawLine(0, lastUpdatePoint.y, canvas.getWidth(), lastUpdatePoint.y, modifier.getVerticalLinePaint());
            }
        }
    }
}
