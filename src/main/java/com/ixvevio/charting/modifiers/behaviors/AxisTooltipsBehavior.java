/*
 * Shows, on each axis, a tooltip with the data value under the touch point. The base class calls
 * updateXAxisTooltip and updateYAxisTooltip for every axis tooltip, and both lead to
 * updateAxisTooltip. That method translates the point into the axis's coordinates and converts the
 * along-axis coordinate to a data value. It then either places the tooltip on the axis modifier
 * surface and lays out its view, or removes it when the coordinate falls outside the axis. Layout
 * goes through one reused UpdateAxisTooltipAction, which is filled just before updateTooltip and
 * cleared right after.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;

public class AxisTooltipsBehavior<T extends IChartModifier> extends AxisTooltipsBehaviorBase<T> implements Func1<IAxis, IAxisTooltip> {

    /**
     * A scratch point reused for every update. updateAxisTooltip overwrites it each call.
     */
    private final PointF transformedPoint = new PointF();
    private final UpdateAxisTooltipAction updateAxisTooltipAction = new UpdateAxisTooltipAction();

    /**
     * The range is inclusive, from 0 to the axis layout size. For a horizontal axis 300 wide,
     * coords 0 and 300 place a label, while -1 and 301 do not.
     */
    private static boolean needToPlaceAxisLabel(final IAxis axis, final float coord) {
        if (axis.isHorizontalAxis()) {
            return coord <= axis.getLayoutWidth() && coord >= 0;
        } else {
            return coord <= axis.getLayoutHeight() && coord >= 0;
        }
    }

    /**
     * A horizontal axis puts the tooltip's left edge at coord, using alignment value 1. A vertical
     * axis pins it to one edge: left 0 when the axis is right-aligned, right 0 otherwise.
     */
    private static void setHorizontalOffset(final IAxis axis, final CanvasLayout.LayoutParams lparams, final float coord) {
        if (axis.isHorizontalAxis()) {
            lparams.setLeftWithAlignment((int) coord, 1);
        } else {
            if (axis.getAxisAlignment() == AxisAlignment.Right) {
                lparams.setLeft(0);
            } else {
                lparams.setRight(0);
            }
        }
    }

    /**
     * A horizontal axis pins the tooltip to top 0 when bottom-aligned and to bottom 0 otherwise. A
     * vertical axis puts its top at coord, using alignment value 4.
     */
    private static void setVerticalOffset(final IAxis axis, final CanvasLayout.LayoutParams lparams, final float coord) {
        if (axis.isHorizontalAxis()) {
            if (axis.getAxisAlignment() == AxisAlignment.Bottom) {
                lparams.setTop(0);
            } else {
                lparams.setBottom(0);
            }
        } else {
            lparams.setTopWithAlignment((int) coord, 4);
        }
    }

    public AxisTooltipsBehavior(final Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    protected void updateXAxisTooltip(IAxisTooltip tooltip, final PointF updatePoint) {
        updateAxisTooltip(tooltip, updatePoint);
    }

    @Override
    protected void updateYAxisTooltip(IAxisTooltip tooltip, final PointF updatePoint) {
        updateAxisTooltip(tooltip, updatePoint);
    }

    private void updateAxisTooltip(IAxisTooltip tooltip, final PointF updatePoint) {
        final IAxis axis = tooltip.getAxis();

        // The translation result is read back from transformedPoint, so copying first leaves the
        // caller's updatePoint unchanged.
        transformedPoint.set(updatePoint);
        modifier.getModifierSurface().translatePoint(transformedPoint, axis);

        final ICoordinateCalculator coordinateCalculator = axis.getCurrentCoordinateCalculator();
        // Which coordinate to use, x or y, follows the calculator's orientation. That coordinate
        // is then checked against the axis and turned into a data value.
        final float coords = coordinateCalculator.isHorizontalAxisCalculator() ? transformedPoint.x : transformedPoint.y;
        final boolean shouldPlaceLabel = needToPlaceAxisLabel(axis, coords);

        if (shouldPlaceLabel) {
            tooltip.update(coordinateCalculator.getDataValue(coords));
            tryAddTooltip(tooltip);

            // The finally block clears the action's axis even if updateTooltip throws.
            try {
                updateAxisTooltipAction.setValues(axis, coords);
                tooltip.updateTooltip(updateAxisTooltipAction);
            } finally {
                updateAxisTooltipAction.dispose();
            }
        } else {
            tryRemoveTooltip(tooltip);
        }
    }

    /**
     * Carries the axis and coordinate from setValues to execute. It must be executed between
     * setValues and dispose, because dispose nulls the axis.
     */
    private static final class UpdateAxisTooltipAction extends DisposableBase implements Action1<View> {
        private IAxis axis;
        private float coordToDraw;

        public void setValues(final IAxis axis, final float coordToDraw) {
            this.axis = axis;
            this.coordToDraw = coordToDraw;
        }

        @Override
        public void dispose() {
            // Only the axis reference is dropped. coordToDraw keeps its last value until the next
            // setValues.
            axis = null;
        }

        @Override
        public void execute(final View view) {
            final CanvasLayout.LayoutParams lparams = Guard.as(view.getLayoutParams(), CanvasLayout.LayoutParams.class);
            // A view without usable CanvasLayout params gets new wrap-content params, and setting
            // them lays the view out again. Existing params are edited in place instead, so
            // requestLayout and invalidate are needed for the change to show.
            if (lparams == null) {
                final CanvasLayout.LayoutParams newLParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                setLayoutProperties(newLParams);
                view.setLayoutParams(newLParams);
            } else {
                setLayoutProperties(lparams);

                view.requestLayout();
                view.invalidate();
            }
        }

        private void setLayoutProperties(CanvasLayout.LayoutParams lparams) {
            setHorizontalOffset(axis, lparams, coordToDraw);
            setVerticalOffset(axis, lparams, coordToDraw);
        }
    }
}
