/*
 * Lays out the surface it is attached to and keeps axis registration in step with attach, detach
 * and placement changes. In DefaultLayoutManager, onLayoutChart returns the chart center's size.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;

public interface ILayoutManager extends IAttachable<IIxveVioSurface> {
    Size onLayoutChart(int width, int height);

    void attachAxis(IAxis axis, boolean isXAxis);

    void detachAxis(IAxis axis);

    void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAxisAlignment, boolean oldIsCenterAxis, AxisAlignment axisAlignment, boolean isCenterAxis);
}
