/*
 * Holds the result of one tick calculation: major and minor tick values, one culling priority per
 * major tick, and whether the first major tick has an even index. The lists are final and handed
 * out by reference, so providers refill them in place.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

public final class AxisTicks implements ICleanable
{
    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();
    private final IntegerValues cullingPriorities = new IntegerValues();
    /**
     * clear does not reset this flag, so it keeps its last value when the lists are emptied.
     */
    private boolean isFirstMajorTickEven;

    public static boolean isEmpty(AxisTicks source)
    {
        return (source != null && source.getMajorTicks().size() > 0 && source.getMinorTicks().size() > 0);
    }

    @Override
    public void clear()
    {
        majorTicks.clear();
        minorTicks.clear();
        cullingPriorities.clear();
    }

    public final IntegerValues getCullingPriorities()
    {
        return cullingPriorities;
    }

    public final DoubleValues getMajorTicks()
    {
        return majorTicks;
    }

    public final DoubleValues getMinorTicks()
    {
        return minorTicks;
    }

    public final boolean isFirstMajorTickEven()
    {
        return isFirstMajorTickEven;
    }

    public final void setIsFirstMajorTickEven(boolean isFirstMajorTickEven)
    {
        this.isFirstMajorTickEven = isFirstMajorTickEven;
    }
}
