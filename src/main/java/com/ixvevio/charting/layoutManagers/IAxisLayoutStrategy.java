/*
 * Manages one band of axes: registers them, measures them into a ChartLayoutState, then places
 * them within a rectangle.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

public interface IAxisLayoutStrategy {
    void addAxis(IAxis axis);

    void removeAxis(IAxis axis);

    void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState);

    void layoutAxes(int left, int top, int right, int bottom);
}
