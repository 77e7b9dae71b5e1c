/*
 * Keeps the list of axes that a layout strategy places. Subclasses read the protected list to
 * measure and lay out axes, and removeAxis drops the first equal entry through List.remove.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.ListUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisLayoutStrategyBase implements IAxisLayoutStrategy {
    protected final List<IAxis> axes = new ArrayList<>();

    @Override
    public void addAxis(IAxis axis) {
        ListUtil.safeAdd(axes, axis);
    }

    @Override
    public void removeAxis(IAxis axis) {
        axes.remove(axis);
    }
}
