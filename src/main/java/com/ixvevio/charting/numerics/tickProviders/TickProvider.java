/*
 * Base tick provider that owns one AxisTicks object and refreshes it in a fixed order. It empties
 * the major and minor lists, lets the subclass fill them through updateTicks, rebuilds the culling
 * priorities from the new majors, and then records whether the first major is even. The priorities
 * and the flag both depend on the majors, so they must be computed after updateTicks.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.Arrays;

public abstract class TickProvider extends AxisProviderBase implements ITickProvider
{
    private final AxisTicks axisTicks = new AxisTicks();

    @Override
    public final AxisTicks getTicks()
    {
        return axisTicks;
    }

    protected boolean isFirstMajorTickEven(DoubleValues majorTicks)
    {
        return true;
    }

    @Override
    public void update()
    {
        final DoubleValues majorTicks = axisTicks.getMajorTicks();
        final DoubleValues minorTicks = axisTicks.getMinorTicks();

        majorTicks.clear();
        minorTicks.clear();

        updateTicks(minorTicks, majorTicks);

        final IntegerValues cullingPriorities = axisTicks.getCullingPriorities();

        cullingPriorities.clear();

        updateCullingPriorities(cullingPriorities, majorTicks);

        final boolean isFirstMajorTickEven = isFirstMajorTickEven(majorTicks);

        axisTicks.setIsFirstMajorTickEven(isFirstMajorTickEven);
    }

    protected void updateCullingPriorities(IntegerValues cullingPriorities, DoubleValues majorTicks)
    {
        int numberOfMajorTicks = majorTicks.size();

        // Resizing to the major count first keeps exactly one priority per major tick, whatever
        // size the list had before.
        cullingPriorities.setSize(numberOfMajorTicks);

        // Base implementation, so fill every priority with -1
        Arrays.fill(cullingPriorities.getItemsArray(), 0, numberOfMajorTicks, -1);
    }

    protected abstract void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks);
}
