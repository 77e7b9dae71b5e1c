/*
 * Rollover behaviour with one vertical slice whose coordinate follows the touch point. It uses y
 * on charts whose X axis is vertical and x otherwise.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.axes.IAxis;

public class RolloverBehavior<T extends IChartModifier> extends VerticalSliceBehaviorBase<T> {
    private final VerticalSliceBehaviorBase<T>.Slice rolloverSlice = new Slice();

    public RolloverBehavior(final Class<T> modifierType) {
        super(modifierType);

        // Added once in the constructor, so the slice stays in the list for the behaviour's
        // lifetime.
        slices.add(rolloverSlice);
    }

    private boolean isVerticalChart() {
        final IAxis xAxis = modifier.getXAxis();

        // A missing X axis counts as not vertical, so the slice then follows x.
        return xAxis != null && !xAxis.isHorizontalAxis();
    }

    @Override
    public void onBeginUpdate(final PointF updatePoint) {
        // The slice coordinate is set before super, so the base class sees the new value.
        rolloverSlice.setCoordToSlice(isVerticalChart() ? updatePoint.y : updatePoint.x);
        super.onBeginUpdate(updatePoint);
    }

    @Override
    public void onUpdate(final PointF updatePoint) {
        rolloverSlice.setCoordToSlice(isVerticalChart() ? updatePoint.y : updatePoint.x);
        super.onUpdate(updatePoint);
    }
}
