/*
 * Holds an axis's measured size and the extra space it needs on each side; clear zeroes all five.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.ICleanable;

public final class AxisLayoutState implements ICleanable {
    public int axisSize, additionalRightSize, additionalLeftSize, additionalBottomSize, additionalTopSize;

    @Override
    public void clear() {
        axisSize = additionalRightSize = additionalLeftSize = additionalBottomSize = additionalTopSize = 0;
    }
}
