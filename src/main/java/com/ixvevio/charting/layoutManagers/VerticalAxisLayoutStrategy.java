/*
 * Lays out vertical axes in horizontal strips beside the chart centre, with one nested strategy
 * for each side (left, right) and placement (inner, outer). measureAxes refreshes each axis's
 * measurements and adds their widths to the matching inner or outer area of the shared
 * ChartLayoutState. It also raises the top and bottom outer areas to the largest overhang any axis
 * reports. layoutAxes then places the axes one after another from one edge of the given area,
 * reading the AxisLayoutState sizes that the measure pass refreshed.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisLayoutState;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.List;

public abstract class VerticalAxisLayoutStrategy extends AxisLayoutStrategyBase
{
    @Override
    public void addAxis(IAxis axis)
    {
        super.addAxis(axis);

        // vertical orientation
        axis.setOrientation(1);
    }

    /**
     * Full width an axis occupies: its own size plus the extra space it needs on either side; for
     * example, axisSize 40 with 5 left and 3 right gives 48.
     */
    protected static int getRequiredAxisSize(AxisLayoutState axisLayoutState)
    {
        return axisLayoutState.axisSize + axisLayoutState.additionalLeftSize + axisLayoutState.additionalRightSize;
    }

    /**
     * Places axes side by side, moving right from left, with each axis's drawn area excluding its
     * left and right extras. For example, left 0, axisSize 40 and extras 5 and 3 give axisRight 48
     * and an area from 5 to 45, and the next axis starts at 48.
     */
    protected static void layoutFromLeftToRight(int left, int top, int bottom, List<IAxis> axes)
    {
        for (int i = 0; i < axes.size(); i++)
        {
            IAxis axis = axes.get(i);

            AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

            int axisSize = axisLayoutState.axisSize;
            int additionalLeftSize = axisLayoutState.additionalLeftSize;
            int additionalRightSize = axisLayoutState.additionalRightSize;

            int axisRight = left + axisSize + additionalLeftSize + additionalRightSize;

            axis.layoutArea(left + additionalLeftSize, top, axisRight - additionalRightSize, bottom);

            // Advancing by the full width including extras keeps neighbouring axes and their extra
            // space from overlapping.
            left = axisRight;
        }
    }

    /**
     * Mirror of layoutFromLeftToRight: the first axis in the list sits against right and each
     * later one sits further left. For example, right 100, axisSize 40 and extras 5 and 3 give
     * axisLeft 52 and an area from 57 to 97, and the next axis ends at 52.
     */
    protected static void layoutFromRightToLeft(int right, int top, int bottom, List<IAxis> axes)
    {
        for (int i = 0; i < axes.size(); i++)
        {
            IAxis axis = axes.get(i);

            AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

            int axisSize = axisLayoutState.axisSize;
            int additionalLeftSize = axisLayoutState.additionalLeftSize;
            int additionalRightSize = axisLayoutState.additionalRightSize;

            int axisLeft = right - axisSize - additionalLeftSize - additionalRightSize;

            axis.layoutArea(axisLeft + additionalLeftSize, top, right - additionalRightSize, bottom);

            right = axisLeft;
        }
    }

    /**
     * Left inner axes: the first axis in the list is placed at the left edge of the given area and
     * later ones to its right, and their summed width goes to leftInnerAreaSize.
     */
    public static class LeftAlignmentInnerAxisLayoutStrategy extends VerticalAxisLayoutStrategy
    {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom)
        {
            layoutFromLeftToRight(left, top, bottom, this.axes);
        }

        @Override
        public void measureAxes(int widthSpec, int heightSpec, ChartLayoutState layoutState)
        {
            int innerAxesTotalAxesSize = 0;
            final int axesCount = this.axes.size();

            for (int i = 0; i < axesCount; i++)
            {
                IAxis axis = this.axes.get(i);

                // Measurements are refreshed before the layout state is read, so the sizes summed
                // below come from this pass.
                axis.updateAxisMeasurements();

                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

                innerAxesTotalAxesSize += getRequiredAxisSize(axisLayoutState);

                int axisAdditionalTopSize = axisLayoutState.additionalTopSize;
                int axisAdditionalBottomSize = axisLayoutState.additionalBottomSize;

                // Top and bottom overhangs take the maximum over the axes rather than their sum,
                // and Math.max with the current value keeps any larger size already recorded in
                // layoutState.
                layoutState.topOuterAreaSize = Math.max(layoutState.topOuterAreaSize, axisAdditionalTopSize);
                layoutState.bottomOuterAreaSize = Math.max(layoutState.bottomOuterAreaSize, axisAdditionalBottomSize);
            }

            // With no axes the total is 0, so the recorded size is kept unless it was negative.
            layoutState.leftInnerAreaSize = Math.max(layoutState.leftInnerAreaSize, innerAxesTotalAxesSize);
        }
    }

    /**
     * Left outer axes: the first axis in the list sits against the right edge of the given area
     * and later ones further left, and their summed width goes to leftOuterAreaSize.
     */
    public static class LeftAlignmentOuterAxisLayoutStrategy extends VerticalAxisLayoutStrategy
    {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom)
        {
            layoutFromRightToLeft(right, top, bottom, this.axes);
        }

        @Override
        public void measureAxes(int widthSpec, int heightSpec, ChartLayoutState layoutState)
        {
            int outerAxesTotalAxesSize = 0;
            final int axesCount = this.axes.size();

            for (int i = 0; i < axesCount; i++)
            {
                IAxis axis = this.axes.get(i);

                axis.updateAxisMeasurements();

                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

                outerAxesTotalAxesSize += getRequiredAxisSize(axisLayoutState);

                int axisAdditionalTopSize = axisLayoutState.additionalTopSize;
                int axisAdditionalBottomSize = axisLayoutState.additionalBottomSize;

                layoutState.topOuterAreaSize = Math.max(layoutState.topOuterAreaSize, axisAdditionalTopSize);
                layoutState.bottomOuterAreaSize = Math.max(layoutState.bottomOuterAreaSize, axisAdditionalBottomSize);
            }

            layoutState.leftOuterAreaSize = Math.max(layoutState.leftOuterAreaSize, outerAxesTotalAxesSize);
        }
    }

    /**
     * Right inner axes: the first axis in the list sits against the right edge and later ones
     * further left, and their summed width goes to rightInnerAreaSize.
     */
    public static class RightAlignmentInnerAxisLayoutStrategy extends VerticalAxisLayoutStrategy
    {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom)
        {
            layoutFromRightToLeft(right, top, bottom, this.axes);
        }

        @Override
        public void measureAxes(int widthSpec, int heightSpec, ChartLayoutState layoutState)
        {
            int innerAxesTotalAxesSize = 0;
            final int axesCount = this.axes.size();

            for (int i = 0; i < axesCount; i++)
            {
                IAxis axis = this.axes.get(i);

                axis.updateAxisMeasurements();

                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

                innerAxesTotalAxesSize += getRequiredAxisSize(axisLayoutState);

                int axisAdditionalTopSize = axisLayoutState.additionalTopSize;
                int axisAdditionalBottomSize = axisLayoutState.additionalBottomSize;

                layoutState.topOuterAreaSize = Math.max(layoutState.topOuterAreaSize, axisAdditionalTopSize);
                layoutState.bottomOuterAreaSize = Math.max(layoutState.bottomOuterAreaSize, axisAdditionalBottomSize);
            }

            layoutState.rightInnerAreaSize = Math.max(layoutState.rightInnerAreaSize, innerAxesTotalAxesSize);
        }
    }

    /**
     * Right outer axes: the first axis in the list starts at the left edge and later ones follow
     * to its right, and their summed width goes to rightOuterAreaSize.
     */
    public static class RightAlignmentOuterAxisLayoutStrategy extends VerticalAxisLayoutStrategy
    {
        @Override
        public void layoutAxes(int left, int top, int right, int bottom)
        {
            layoutFromLeftToRight(left, top, bottom, this.axes);
        }

        @Override
        public void measureAxes(int widthSpec, int heightSpec, ChartLayoutState layoutState)
        {
            int outerAxesTotalAxesSize = 0;
            final int axesCount = this.axes.size();

            for (int i = 0; i < axesCount; i++)
            {
                IAxis axis = this.axes.get(i);

                axis.updateAxisMeasurements();

                AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

                outerAxesTotalAxesSize += getRequiredAxisSize(axisLayoutState);

                int axisAdditionalTopSize = axisLayoutState.additionalTopSize;
                int axisAdditionalBottomSize = axisLayoutState.additionalBottomSize;

                layoutState.topOuterAreaSize = Math.max(layoutState.topOuterAreaSize, axisAdditionalTopSize);
                layoutState.bottomOuterAreaSize = Math.max(layoutState.bottomOuterAreaSize, axisAdditionalBottomSize);
            }

            layoutState.rightOuterAreaSize = Math.max(layoutState.rightOuterAreaSize, outerAxesTotalAxesSize);
        }
    }
}
