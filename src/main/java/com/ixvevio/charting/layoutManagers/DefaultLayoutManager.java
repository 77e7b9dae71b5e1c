/*
 * Places a chart's axes around and inside a central plot area using eight axis layout strategies,
 * one per side for outer axes and one per side for inner (center) axes. When an axis is attached,
 * detached or moved, it is routed to a strategy by its alignment, center flag and X/Y role.
 * onLayoutChart runs every strategy's measureAxes into one shared ChartLayoutState and derives the
 * center rectangle from the accumulated side sizes. It then lays out the center and each
 * strategy's band, and clears the state afterwards. The nested Builder supplies a default strategy
 * for any slot that is not set.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.IxveVioDebugLogger;

public class DefaultLayoutManager extends LayoutManagerBase {
    /**
     * Floor in pixels for the center area's width and height, used when the outer axes leave less
     * room than this or the inner axes need less.
     */
    private static final int MIN_VIEWPORT_SIZE = 10;

    /**
     * Scratch totals filled by measureAxes during one onLayoutChart pass. They are reset in the
     * finally block so each pass starts from zero.
     */
    private final ChartLayoutState chartLayoutState = new ChartLayoutState();

    /**
     * Outer strategies hold axes whose center flag is false, laid out in bands outside the center
     * rectangle.
     */
    public final IAxisLayoutStrategy leftOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy topOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomOuterAxesLayoutStrategy;

    /**
     * Inner strategies hold center axes, laid out in bands along the edges inside the center
     * rectangle.
     */
    public final IAxisLayoutStrategy leftInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy topInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomInnerLayoutStrategy;

    /**
     * Stores the eight strategies as given. onLayoutChart calls each of them without a null check,
     * so all must be non-null by the time layout runs.
     */
    public DefaultLayoutManager(
            IAxisLayoutStrategy leftOuterAxesLayoutStrategy, IAxisLayoutStrategy rightOuterAxesLayoutStrategy,
            IAxisLayoutStrategy topOuterAxesLayoutStrategy, IAxisLayoutStrategy bottomOuterAxesLayoutStrategy,
            IAxisLayoutStrategy leftInnerAxesLayoutStrategy, IAxisLayoutStrategy rightInnerAxesLayoutStrategy,
            IAxisLayoutStrategy topInnerAxesLayoutStrategy, IAxisLayoutStrategy bottomInnerLayoutStrategy
    ) {
        this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
        this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
        this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
        this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;

        this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
        this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
        this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
        this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
    }

    /**
     * Registers the axis with the strategy matching its placement. If no strategy matches, for
     * example while no surface is attached, the axis is not registered anywhere.
     */
    private void addToAxisContainer(IAxis axis, AxisAlignment axisAlignment, boolean centerAxis, boolean isXAxis) {
        IAxisLayoutStrategy axisLayoutStrategy = getLayoutStrategyFor(axisAlignment, centerAxis, isXAxis);
        if (axisLayoutStrategy != null) {
            axisLayoutStrategy.addAxis(axis);
        }
    }

    /**
     * The alignment, center flag and X/Y role passed here must be the ones used when the axis was
     * added; otherwise the axis stays in the old strategy's list.
     */
    private void removeFromAxisContainer(IAxis axis, AxisAlignment axisAlignment, boolean centerAxis, boolean isXAxis) {
        IAxisLayoutStrategy axisLayoutStrategy = getLayoutStrategyFor(axisAlignment, centerAxis, isXAxis);
        if (axisLayoutStrategy != null) {
            axisLayoutStrategy.removeAxis(axis);
        }
    }

    /**
     * isInnerAxis receives the axis's center flag and selects the inner set, and the alignment
     * selects the side. Auto resolves to the bottom strategy when isXAxis is true and to the right
     * strategy when it is false, in both sets.
     */
    private IAxisLayoutStrategy getLayoutStrategyFor(AxisAlignment axisAlignment, boolean isInnerAxis, boolean isXAxis) {
        // With no parent surface no routing is done, so an axis attached before the manager is
        // attached is left out of every layout pass.
        if (parentSurface == null) {
            return null;
        }

        // Stays null for any alignment not listed in the switch below.
        IAxisLayoutStrategy axisLayoutStrategy = null;

        if (isInnerAxis) {
            switch (axisAlignment) {
                case Left:
                    axisLayoutStrategy = leftInnerAxesLayoutStrategy;
                    break;
                case Right:
                    axisLayoutStrategy = rightInnerAxesLayoutStrategy;
                    break;
                case Top:
                    axisLayoutStrategy = topInnerAxesLayoutStrategy;
                    break;
                case Bottom:
                    axisLayoutStrategy = bottomInnerLayoutStrategy;
                    break;
                case Auto:
                    if (isXAxis) {
                        axisLayoutStrategy = bottomInnerLayoutStrategy;
                    } else {
                        axisLayoutStrategy = rightInnerAxesLayoutStrategy;
                    }
                    break;
            }
        } else {
            switch (axisAlignment) {
                case Left:
                    axisLayoutStrategy = leftOuterAxesLayoutStrategy;
                    break;
                case Right:
                    axisLayoutStrategy = rightOuterAxesLayoutStrategy;
                    break;
                case Top:
                    axisLayoutStrategy = topOuterAxesLayoutStrategy;
                    break;
                case Bottom:
                    axisLayoutStrategy = bottomOuterAxesLayoutStrategy;
                    break;
                case Auto:
                    if (isXAxis) {
                        axisLayoutStrategy = bottomOuterAxesLayoutStrategy;
                    } else {
                        axisLayoutStrategy = rightOuterAxesLayoutStrategy;
                    }
                    break;
            }
        }

        return axisLayoutStrategy;
    }

    /**
     * Registration uses the isXAxis argument, not the axis's stored value. setIsXAxis then stores
     * that role, and detachAxis later reads it back through axis.isXAxis() to find the same
     * strategy.
     */
    @Override
    public void attachAxis(IAxis axis, boolean isXAxis) {
        addToAxisContainer(axis, axis.getAxisAlignment(), axis.isCenterAxis(), isXAxis);

        axis.attachTo(parentSurface);
        axis.setIsXAxis(isXAxis);
    }

    @Override
    public void detachAxis(IAxis axis) {
        // Finds the strategy from the axis's current alignment, center flag and X/Y role, so these
        // must still match the values used when the axis was added.
        removeFromAxisContainer(axis, axis.getAxisAlignment(), axis.isCenterAxis(), axis.isXAxis());
        axis.detach();
    }

    @Override
    public void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAxisAlignment, boolean oldIsCenterAxis, AxisAlignment axisAlignment, boolean isCenterAxis) {
        // Updates on the axis are suspended while it moves between strategies and are released
        // when the try block closes.
        try (IUpdateSuspender ignored = axis.suspendUpdates()) {
            boolean isXAxis = axis.isXAxis();
            // Removal uses the old alignment and center flag because those located the strategy
            // holding the axis. A placement change leaves the X/Y role unchanged.
            removeFromAxisContainer(axis, oldAxisAlignment, oldIsCenterAxis, isXAxis);
            addToAxisContainer(axis, axisAlignment, isCenterAxis, isXAxis);
            // Listeners are notified only after the axis sits in its new strategy.
            notifyOnAxisAlignmentChanged(axis, oldAxisAlignment, axisAlignment);
        } catch (Exception ex) {
            // Any failure during the move goes to the debug logger instead of propagating to the
            // caller.
            IxveVioDebugLogger.instance().handleException(ex);
        }
    }

    @Override
    public Size onLayoutChart(int width, int height) {
        // When the manager is not attached, nothing is measured or placed and Size.Empty is
        // returned.
        if (isAttached()) {
            int right = parentSurface.getPaddingRight();
            int bottom = parentSurface.getPaddingBottom();
            int left = parentSurface.getPaddingLeft();
            int top = parentSurface.getPaddingTop();

            // Calculate the totalWidth and totalHeight
            int totalWidth = width - left - right;
            // Example: width 500, height 400 and 10 px padding on each side give totalWidth 480
            // and totalHeight 380.
            int totalHeight = height - top - bottom;
            try {

                // Every strategy measures into the same state. The top and bottom strategies also
                // raise the left and right outer sizes through Math.max, and they run before the
                // left and right strategies.
                topOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                bottomOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                leftOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                rightOuterAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);

                leftInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                rightInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                topInnerAxesLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);
                bottomInnerLayoutStrategy.measureAxes(totalWidth, totalHeight, chartLayoutState);

                // The center must at least fit the inner axes on opposite sides and never falls
                // below MIN_VIEWPORT_SIZE. For example, inner left 20 and inner right 15 give
                // minWidth 35, while no inner axes give 10.
                final int minWidth = Math.max(chartLayoutState.leftInnerAreaSize + chartLayoutState.rightInnerAreaSize, MIN_VIEWPORT_SIZE);
                final int minHeight = Math.max(chartLayoutState.topInnerAreaSize + chartLayoutState.bottomInnerAreaSize, MIN_VIEWPORT_SIZE);

                // This is the space left for the center after the outer bands. Continuing the
                // example with left outer 50 and bottom outer 30, width is 480 - 50 - 0 = 430 and
                // height is 380 - 0 - 30 = 350.
                width = totalWidth - chartLayoutState.leftOuterAreaSize - chartLayoutState.rightOuterAreaSize;
                height = totalHeight - chartLayoutState.topOuterAreaSize - chartLayoutState.bottomOuterAreaSize;

                final int centerLeft = left + chartLayoutState.leftOuterAreaSize;
                // If the outer bands leave less than minWidth, the center still gets minWidth, and
                // the right band is pushed past the available width. In the example, centerLeft is
                // 10 + 50 = 60 and centerRight is 60 + 430 = 490.
                final int centerRight = centerLeft + (width < minWidth ? minWidth : width);
                final int rightAreaRight = centerRight + chartLayoutState.rightOuterAreaSize;
                final int centerTop = top + chartLayoutState.topOuterAreaSize;
                final int centerBottom = centerTop + (height < minHeight ? minHeight : height);
                // The same applies vertically. In the example centerTop is 10 and centerBottom is
                // 10 + 350 = 360, so the bottom outer band ends at 390.
                final int bottomAreaBottom = centerBottom + chartLayoutState.bottomOuterAreaSize;

                // First layout an area for the renderSurface
                layoutChartCenter(centerLeft, centerTop, centerRight, centerBottom);

                // then layout the axes for the LeftAlignment, RightAlignment etc.
                leftOuterAxesLayoutStrategy.layoutAxes(left, centerTop, centerLeft, centerBottom);
                // The left and right bands span centerTop to centerBottom, and the top and bottom
                // bands span centerLeft to centerRight, so the outer corner areas go to no
                // strategy.
                rightOuterAxesLayoutStrategy.layoutAxes(centerRight, centerTop, rightAreaRight, centerBottom);
                topOuterAxesLayoutStrategy.layoutAxes(centerLeft, top, centerRight, centerTop);
                bottomOuterAxesLayoutStrategy.layoutAxes(centerLeft, centerBottom, centerRight, bottomAreaBottom);

                // Inner bands are cut from the edges of the center rectangle. With no inner axes,
                // the viewport edges equal the center's edges.
                final int centerViewportLeft = centerLeft + chartLayoutState.leftInnerAreaSize;
                final int centerViewportRight = centerRight - chartLayoutState.rightInnerAreaSize;
                final int centerViewportTop = centerTop + chartLayoutState.topInnerAreaSize;
                final int centerViewportBottom = centerBottom - chartLayoutState.bottomInnerAreaSize;

                // Each inner band spans the full center rectangle in the other direction, so inner
                // vertical and horizontal bands overlap at the corners.
                leftInnerAxesLayoutStrategy.layoutAxes(centerLeft, centerTop, centerViewportLeft, centerBottom);
                rightInnerAxesLayoutStrategy.layoutAxes(centerViewportRight, centerTop, centerRight, centerBottom);
                topInnerAxesLayoutStrategy.layoutAxes(centerLeft, centerTop, centerRight, centerViewportTop);
                bottomInnerLayoutStrategy.layoutAxes(centerLeft, centerViewportBottom, centerRight, centerBottom);

                // Returns the center size, including any enlargement to minWidth or minHeight; in
                // the example this is 430 x 350.
                return new Size(centerRight - centerLeft, centerBottom - centerTop);
            } finally {
                // Measurements combine with Math.max, so the state is cleared even if a strategy
                // throws. Without this reset, side sizes could never shrink between passes.
                chartLayoutState.clear();
            }
        }

        return Size.Empty;
    }

    /**
     * Collects the eight strategies for a DefaultLayoutManager, starting from a default vertical
     * or horizontal strategy for each side. Setters return the builder for chaining.
     */
    public static final class Builder {
        private IAxisLayoutStrategy leftOuterAxesLayoutStrategy = new VerticalAxisLayoutStrategy.LeftAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy rightOuterAxesLayoutStrategy = new VerticalAxisLayoutStrategy.RightAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy topOuterAxesLayoutStrategy = new HorizontalAxisLayoutStrategy.TopAlignmentOuterAxisLayoutStrategy();
        private IAxisLayoutStrategy bottomOuterAxesLayoutStrategy = new HorizontalAxisLayoutStrategy.BottomAlignmentOuterAxisLayoutStrategy();

        private IAxisLayoutStrategy leftInnerAxesLayoutStrategy = new VerticalAxisLayoutStrategy.LeftAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy rightInnerAxesLayoutStrategy = new VerticalAxisLayoutStrategy.RightAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy topInnerAxesLayoutStrategy = new HorizontalAxisLayoutStrategy.TopAlignmentInnerAxisLayoutStrategy();
        private IAxisLayoutStrategy bottomInnerLayoutStrategy = new HorizontalAxisLayoutStrategy.BottomAlignmentInnerAxisLayoutStrategy();

        /**
         * Passes the builder's current strategy instances to the manager. Calling build twice
         * gives both managers the same strategy objects and therefore the same axis lists.
         */
        public DefaultLayoutManager build() {
            return new DefaultLayoutManager(
                    leftOuterAxesLayoutStrategy, rightOuterAxesLayoutStrategy, topOuterAxesLayoutStrategy, bottomOuterAxesLayoutStrategy,
                    leftInnerAxesLayoutStrategy, rightInnerAxesLayoutStrategy, topInnerAxesLayoutStrategy, bottomInnerLayoutStrategy
            );
        }

        public Builder setBottomInnerLayoutStrategy(IAxisLayoutStrategy bottomInnerLayoutStrategy) {
            this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
            return this;
        }

        public Builder setBottomOuterAxesLayoutStrategy(IAxisLayoutStrategy bottomOuterAxesLayoutStrategy) {
            this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setLeftInnerAxesLayoutStrategy(IAxisLayoutStrategy leftInnerAxesLayoutStrategy) {
            this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setLeftOuterAxesLayoutStrategy(IAxisLayoutStrategy leftOuterAxesLayoutStrategy) {
            this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setRightInnerAxesLayoutStrategy(IAxisLayoutStrategy rightInnerAxesLayoutStrategy) {
            this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setRightOuterAxesLayoutStrategy(IAxisLayoutStrategy rightOuterAxesLayoutStrategy) {
            this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setTopInnerAxesLayoutStrategy(IAxisLayoutStrategy topInnerAxesLayoutStrategy) {
            this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setTopOuterAxesLayoutStrategy(IAxisLayoutStrategy topOuterAxesLayoutStrategy) {
            this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
            return this;
        }
    }
}
