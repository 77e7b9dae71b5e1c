package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.DoubleUtil;

/**
 * Shared generation of ticks at multiples of a delta, used for both major and minor passes.
 */
class TickProviderHelper
{
    public static final void updateNumericTicks(DoubleValues out, double min, double max, double delta, double greaterDelta)
    {
        int count = 0;
        boolean findMajors = delta == greaterDelta;// MinorDelta is equal to MajorDelta if we find major ticks.

        //
        // Round the initial value up to the first multiple of delta.
        //
        if (!DoubleUtil.isDivisibleBy(min, delta))
        {
            min = DoubleUtil.roundUp(min, delta);
        }

        // Each value is computed from min plus count times delta rather than by repeated addition,
        // so rounding error does not build up over many ticks.
        for (double current = min; current <= max; current = min + (delta * (double) (++count)))
        {
            // only add tick to major values if is divisible by greaterDelta, only add to minors if is not.
            if (findMajors == DoubleUtil.isDivisibleBy(current, greaterDelta))
            {
                out.add(current);
            }
        }
    }
}
