/*
 * Lays out horizontal axes in stacked bands above and below the chart center, with separate outer
 * and inner variants for top and bottom. Adding an axis sets its orientation to 0. measureAxes
 * updates each axis's measurements, sums their required heights into one side of ChartLayoutState,
 * and widens the left and right outer sizes. layoutAxes then stacks the axes in list order from
 * its starting edge, using the sizes each axis reported.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisLayoutState;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.List;

public abstract class HorizontalAxisLayoutStrategy extends AxisLayoutStrategyBase {
    /**
     * The height an axis needs in its band is its own size plus the extra space above and below
     * it.
     */
    protected static int getRequiredAxisSize(AxisLayoutState layoutState) {
        return layoutState.axisSize + layoutState.additionalTopSize + layoutState.additionalBottomSize;
    }

    /**
     * Stacks axes upward from bottom in list order, so the first axis sits lowest. Example: bottom
     * 100, axisSize 30, extra top 5 and extra bottom 2 give top 63 and an axis area from 68 to 98,
     * and the next axis starts at 63.
     */
    protected static void layoutFromBottomToTop(int left, int bottom, int right, List<IAxis> axes) {
        final int axesCount = axes.size();
        for (int i = 0; i < axesCount; i++) {
            IAxis axis = axes.get(i);
            AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
            int axisSize = axisLayoutState.axisSize;
            int additionalTopSize = axisLayoutState.additionalTopSize;
            int additionalBottomSize = axisLayoutState.additionalBottomSize;
            int top = bottom - axisSize - additionalBottomSize - additionalTopSize;
            axis.layoutArea(left, top + additionalTopSize, right, bottom - additionalBottomSize);
            bottom = top;
        }
    }

    /**
     * Stacks downward from top so the first axis sits highest. The extra top and bottom space is
     * kept in the band but left outside the axis area.
     */
    protected static void layoutFromTopToBottom(int left, int top, int right, List<IAxis> axes) {
        final int axesCount = axes.size();
        for (int i = 0; i < axesCount; i++) {
            IAxis axis = axes.get(i);
            AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
            int axisSize = axisLayoutState.axisSize;
            int additionalTopSize = axisLayoutState.additionalTopSize;
            int additionalBottomSize = axisLayoutState.additionalBottomSize;
            int bottom = top + axisSize + additionalBottomSize + additionalTopSize;
            axis.layoutArea(left, top + additionalTopSize, right, bottom - additionalBottomSize);
            top = bottom;
        }
    }

    @Override
    public void addAxis(IAxis axis) {
        // The axis is put in the list before its orientation is set.
        super.addAxis(axis);
        // horizontal orientation
        axis.setOrientation(0);
    }

    public static class TopAlignmentOuterAxisLayoutStrategy extends HorizontalAxisLayoutStrategy {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom) {
            // Stacks upward from the center's top edge, so the first axis is nearest the center.
            layoutFromBottomToTop(left, bottom, right, axes);
        }

        @Override
        public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState) {
            // Heights are summed because each axis takes its own slice of the band. The extra left
            // and right widths only take their maximum, which is written into the outer left and
            // right sizes.
            int totalAxesHeight = 0;
            final int axesCount = axes.size();
            for (int i = 0; i < axesCount; i++) {
                IAxis axis = axes.get(i);
                axis.updateAxisMeasurements();
                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
                totalAxesHeight += getRequiredAxisSize(axisLayoutState);
                chartLayoutState.leftOuterAreaSize = Math.max(chartLayoutState.leftOuterAreaSize, axisLayoutState.additionalLeftSize);
                chartLayoutState.rightOuterAreaSize = Math.max(chartLayoutState.rightOuterAreaSize, axisLayoutState.additionalRightSize);
            }

            // Math.max keeps any larger value already stored in the shared state.
            chartLayoutState.topOuterAreaSize = Math.max(chartLayoutState.topOuterAreaSize, totalAxesHeight);
        }
    }

    public static class TopAlignmentInnerAxisLayoutStrategy extends HorizontalAxisLayoutStrategy {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom) {
            // Stacks downward from the center's top edge inside the center, so the first axis is
            // nearest that edge.
            layoutFromTopToBottom(left, top, right, axes);
        }

        @Override
        public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState) {
            int totalAxesHeight = 0;
            final int axesCount = axes.size();
            for (int i = 0; i < axesCount; i++) {
                IAxis axis = axes.get(i);
                axis.updateAxisMeasurements();
                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
                totalAxesHeight += getRequiredAxisSize(axisLayoutState);
                // Inner axes widen the outer left and right sizes, not the inner ones.
                chartLayoutState.leftOuterAreaSize = Math.max(chartLayoutState.leftOuterAreaSize, axisLayoutState.additionalLeftSize);
                chartLayoutState.rightOuterAreaSize = Math.max(chartLayoutState.rightOuterAreaSize, axisLayoutState.additionalRightSize);
            }

            // onLayoutChart adds this total to centerTop to find the viewport's top edge.
            chartLayoutState.topInnerAreaSize = Math.max(chartLayoutState.topInnerAreaSize, totalAxesHeight);
        }
    }

    public static class BottomAlignmentOuterAxisLayoutStrategy extends HorizontalAxisLayoutStrategy {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom) {
            // Stacks downward from the center's bottom edge, so the first axis is nearest the
            // center.
            layoutFromTopToBottom(left, top, right, axes);
        }

        @Override
        public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState) {
            int totalAxesHeight = 0;
            final int axesCount = axes.size();
            for (int i = 0; i < axesCount; i++) {
                IAxis axis = axes.get(i);
                axis.updateAxisMeasurements();
                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
                totalAxesHeight += getRequiredAxisSize(axisLayoutState);
                chartLayoutState.leftOuterAreaSize = Math.max(chartLayoutState.leftOuterAreaSize, axisLayoutState.additionalLeftSize);
                chartLayoutState.rightOuterAreaSize = Math.max(chartLayoutState.rightOuterAreaSize, axisLayoutState.additionalRightSize);
            }

            // Sets the bottom outer band height used to place centerBottom's band.
            chartLayoutState.bottomOuterAreaSize = Math.max(chartLayoutState.bottomOuterAreaSize, totalAxesHeight);
        }
    }

    public static class BottomAlignmentInnerAxisLayoutStrategy extends HorizontalAxisLayoutStrategy {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom) {
            // Stacks upward from the center's bottom edge inside the center, so the first axis is
            // nearest that edge.
            layoutFromBottomToTop(left, bottom, right, axes);
        }

        @Override
        public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState) {
            int totalAxesHeight = 0;
            final int axesCount = axes.size();
            for (int i = 0; i < axesCount; i++) {
                IAxis axis = axes.get(i);
                axis.updateAxisMeasurements();
                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();
                totalAxesHeight += getRequiredAxisSize(axisLayoutState);
                chartLayoutState.leftOuterAreaSize = Math.max(chartLayoutState.leftOuterAreaSize, axisLayoutState.additionalLeftSize);
                chartLayoutState.rightOuterAreaSize = Math.max(chartLayoutState.rightOuterAreaSize, axisLayoutState.additionalRightSize);
            }

            // onLayoutChart subtracts this total from centerBottom to find the viewport's bottom
            // edge.
            chartLayoutState.bottomInnerAreaSize = Math.max(chartLayoutState.bottomInnerAreaSize, totalAxesHeight);
        }
    }
}
