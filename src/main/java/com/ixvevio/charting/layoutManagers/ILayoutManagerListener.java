/*
 * Callback that receives an axis together with its previous and new alignment when that alignment
 * changes.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;

public interface ILayoutManagerListener {
    void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAxisAlignment, AxisAlignment axisAlignment);
}
