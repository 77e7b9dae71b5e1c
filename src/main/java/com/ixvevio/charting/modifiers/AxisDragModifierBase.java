/*
 * Turns a touch drag on an axis into a scale or pan of that axis. onDown hit-tests the touch
 * against the applicable axes, widening thin axes to minTouchArea, and records the matched axis
 * and which half was touched. onScroll then sends each drag step to performScale or performPan
 * while the axis suspends updates, and onUp forgets the axis. Subclasses supply the axes and the
 * range arithmetic.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.Objects;

/**
 * Base class for modifiers which allow dragging an axis to scale it (when {@link AxisDragMode#Scale} is set)
 * or to pan it (when {@link AxisDragMode#Pan} is set). Which half of the axis the drag started over
 * (Left/Right for horizontal axes, Top/Bottom for vertical axes) is passed on to the scale and pan operations.
 */
abstract public class AxisDragModifierBase extends GestureModifierBase<AxisDragModifierBase>
{
    public enum AxisDragMode {
        /**
         * Axis is scaled by dragging them.
         */
        Scale,
        /**
         * Axis is panned by dragging them.
         */
        Pan
    }

    /**
     * Represents current drag operation mode
     */
    private AxisDragMode dragMode;
    /**
     * The smallest thickness across an axis that a touch can hit; thinner axes are widened around
     * their centre, and the default of 0 never widens any axis.
     */
    private float minTouchArea;

    /** Holds state that the drag started over the second half of the axis*/
    private boolean isSecondHalf;
    /**
     * The axis matched by the last onDown. It is null before any match and after onUp, which makes
     * onScroll ignore the drag.
     */
    private IAxis currentAxis;
    /**
     * A scratch rectangle reused for every hit test, so no RectF is allocated per touch.
     */
    private final RectF axisBounds;

    public AxisDragModifierBase()
    {
        dragMode = AxisDragMode.Scale;
        minTouchArea = 0.0f;
        axisBounds = new RectF();
    }

    public final AxisDragMode getDragMode()
    {
        return dragMode;
    }

    public final void setDragMode(AxisDragMode dragMode)
    {
        if (Objects.equals(this.dragMode, dragMode))
        {
            return;
        }

        this.dragMode = dragMode;
    }

    public final float getMinTouchArea() {
        return minTouchArea;
    }

    public final void setMinTouchArea(float minTouchArea) {
        if (this.minTouchArea == minTouchArea) {
            return;
        }

        this.minTouchArea = minTouchArea;
    }

    /**
     * Example: a horizontal axis spans left 0 to 200, and a touch at x 150 falls outside the left
     * rectangle 0..100, so the result is true. Vertical axes split at half height, and the lower
     * half counts as second.
     */
    protected boolean getIsSecondHalf(float x, float y, RectF bounds, boolean isHorizontalAxis)
    {
        return isHorizontalAxis ? !PointUtil.isInBounds(x, y, bounds.left, bounds.top, bounds.left + bounds.width() / 2, bounds.bottom)
                : !PointUtil.isInBounds(x, y, bounds.left, bounds.top, bounds.right, bounds.top + bounds.height() / 2);
    }

    private boolean lookForApplicableAxis(float x, float y) {
        boolean isAxisFound = false;
        for (IAxis axis : getApplicableAxes()) {
            axis.getBoundsRelativeTo(axisBounds, getParentSurface());
            final boolean isHorizontalAxis = axis.isHorizontalAxis();

            final float axisHeight = axisBounds.height();
            // Example: a height of 20 with a minTouchArea of 48 moves top up by 14 and makes the
            // rectangle 48 tall, centred on the original.
            if (isHorizontalAxis && axisHeight < minTouchArea) {
                axisBounds.top -= (minTouchArea - axisHeight) / 2;
                axisBounds.bottom = axisBounds.top + minTouchArea;
            }

            final float axisWidth = axisBounds.width();
            if (!isHorizontalAxis && axisWidth < minTouchArea) {
                axisBounds.left -= (minTouchArea - axisWidth) / 2;
                axisBounds.right = axisBounds.left + minTouchArea;
            }

            isAxisFound = axisBounds.contains(x, y);
            // The first axis containing the point wins and the loop stops, so overlapping axes
            // resolve in iteration order.
            if (isAxisFound) {
                currentAxis = axis;
                isSecondHalf = getIsSecondHalf(x, y, axisBounds, isHorizontalAxis);
                break;
            }
        }
        return isAxisFound;
    }

    protected abstract Iterable<IAxis> getApplicableAxes();

    @Override
    public boolean onDown(MotionEvent event) {

        final ModifierTouchEventArgs originalTouchEvent = getOriginalTouchEvent();
        final boolean isMasterEvent = originalTouchEvent.isMaster;

        final float x = event.getX();
        final float y = event.getY();

        final boolean isApplicable;

        final AxisDragModifierBase modifier;
        if (isMasterEvent) {
            modifier = this;
        } else {
            // A forwarded event is hit-tested by the master modifier for its source; if no master
            // is found, the event is not applicable.
            modifier = getMasterModifier(this, originalTouchEvent.source);
        }

        isApplicable = modifier != null && modifier.lookForApplicableAxis(x, y);

        // The master's hit test set the master's own fields, so a forwarded event copies the half
        // and uses this modifier's first applicable axis.
        if (!isMasterEvent && isApplicable) {
            this.isSecondHalf = modifier.isSecondHalf;
            this.currentAxis = getApplicableAxes().iterator().next();
        }

        return isApplicable;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        final IAxis currentAxis = this.currentAxis;

        if (currentAxis == null) {
            return false;
        }

        // Suspending updates batches the range change, and dispose in finally resumes them even
        // when a scale or pan throws.
        final IUpdateSuspender updateSuspender = currentAxis.suspendUpdates();

        try {
            if (dragMode == AxisDragMode.Scale) {
                performScale(distanceX, distanceY, isSecondHalf, currentAxis);
            } else {
                performPan(distanceX, distanceY, isSecondHalf, currentAxis);
            }
        } finally {
            updateSuspender.dispose();
        }

        return true;
    }

    @Override
    protected void onUp(MotionEvent event) {
        super.onUp(event);
        // Clearing the axis stops later scroll events from moving it until a new onDown.
        currentAxis = null;
    }

    protected void performScale (final float dx, final float dy, boolean isSecondHalf, final IAxis axis) {
        // With AutoRange.Always, a clone is scaled and the change is written as fractions into the
        // range from getGrowBy; otherwise the visible range is scaled in place.
        if (axis.getAutoRange() == AutoRange.Always) {
            final IRange visibleRange = RangeFactory.clone(axis.getVisibleRange());
            applyScaleToRange(visibleRange, dx, dy, isSecondHalf, axis);
            applyRelativeScaleToRange(axis.getGrowBy(), visibleRange, axis);
        } else {
            applyScaleToRange(axis.getVisibleRange(), dx, dy, isSecondHalf, axis);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    protected void applyRelativeScaleToRange (IRange toRange, final IRange originalRange, final IAxis axis) {

        final double origMin = originalRange.getMinAsDouble();
        final double origMax = originalRange.getMaxAsDouble();

        final IRange currentVisibleRange = axis.getVisibleRange();
        final double currMin = currentVisibleRange.getMinAsDouble();
        final double currMax = currentVisibleRange.getMaxAsDouble();

        final IRange<Double> growBy = axis.getGrowBy();
        final double left, right;
        if (growBy == null) {
            // A null grow-by is treated as having no margins.
            left = right = 0.0d;
        } else {
            left = growBy.getMax();
            right = growBy.getMin();
        }

        //in case if range is stretched while grow by usage add left and right margins
        final double leftMargin = currMin * left;

        // Expresses originalRange as fractions of the current visible span beyond each end.
        // Example with zero grow-by (left = right = 0): realDiff = currMin and realDiff2 =
        // currMax, so for current 0..10 and original -1..12, min = (-1 - 0) / (0 - 10) = 0.1 and
        // max = (12 - 10) / (10 - 0) = 0.2. A current range with zero span divides by zero.
        final double realDiff = (currMin + leftMargin + currMax * right) / (1d + right + left);
        final double realDiff2 = (currMax + leftMargin) / (1d + left);

        final double normalizedOrigMin = (origMin - realDiff) / (realDiff - realDiff2);
        final double normalizedOrigMax = (origMax - realDiff2) / (realDiff2 - realDiff);

        toRange.setMinMaxDouble(normalizedOrigMin, normalizedOrigMax);
    }

    protected abstract void applyScaleToRange(final IRange range, final float dx, final float dy, boolean isSecondHalf, final IAxis axis);
    protected abstract void performPan(float distanceX, float distanceY, boolean isSecondHalf, IAxis xAxis);
}
