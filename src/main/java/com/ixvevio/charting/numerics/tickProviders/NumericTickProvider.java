/*
 * Numeric ticks over the visible range: majors are multiples of the major delta, and minors are
 * multiples of the minor delta that are not also majors. For 0..10 with major 5 and minor 1, the
 * majors are 0, 5, 10.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;

public class NumericTickProvider extends NumericTickProviderBase
{
    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks)
    {
        TickProviderHelper.updateNumericTicks(majorTicks, currentVisibleRangeMin, currentVisibleRangeMax, currentMajorDelta, currentMajorDelta);
        TickProviderHelper.updateNumericTicks(minorTicks, currentVisibleRangeMin, currentVisibleRangeMax, currentMinorDelta, currentMajorDelta);
    }
}
