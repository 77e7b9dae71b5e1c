/*
 * Holds two float lists with the screen positions of the minor and major ticks. The lists are
 * created once and handed out by reference, so providers refill them in place and readers see the
 * latest values. clear empties both lists together.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.model.FloatValues;

public final class TickCoordinates implements ICleanable
{
    private final FloatValues minorTickCoordinates = new FloatValues();
    private final FloatValues majorTickCoordinates = new FloatValues();

    public static boolean isEmpty(TickCoordinates source)
    {
        return (source != null && source.getMinorTickCoordinates().size() > 0 && source.getMajorTickCoordinates().size() > 0);
    }

    @Override
    public void clear()
    {
        minorTickCoordinates.clear();
        majorTickCoordinates.clear();
    }

    public FloatValues getMajorTickCoordinates()
    {
        return majorTickCoordinates;
    }

    public FloatValues getMinorTickCoordinates()
    {
        return minorTickCoordinates;
    }
}
