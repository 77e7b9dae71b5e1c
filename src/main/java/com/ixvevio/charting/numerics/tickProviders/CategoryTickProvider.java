/*
 * Produces ticks for a category axis from numeric deltas. It checks the visible range after
 * rounding it outward to whole numbers, but builds the ticks from the unrounded bounds kept in min
 * and max. isParamsValid must run before updateTicks because it stores the deltas and bounds that
 * updateTicks reads.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.IRange;

public class CategoryTickProvider extends DeltaTickProvider<NumericDeltaCalculator>
{
    private double min;
    private double max;

    public CategoryTickProvider()
    {
        super(NumericDeltaCalculator.instance());
    }

    @Override
    protected boolean isParamsValid(IRange tickRange, Comparable minorDelta, Comparable majorDelta)
    {
        guardDeltaValues(tickRange, minorDelta, majorDelta);

        currentMinorDelta = ComparableUtil.toDouble(minorDelta);
        currentMajorDelta = ComparableUtil.toDouble(majorDelta);
        min = tickRange.getMinAsDouble();
        // The range is rounded outward, so 2.3..7.6 becomes 2..8. In this class these rounded
        // values feed only the validity check below.
        this.currentVisibleRangeMin = Math.floor(min);
        max = tickRange.getMaxAsDouble();
        this.currentVisibleRangeMax = Math.ceil(max);

        // Unlike the base class, this also checks the major delta against the minimum, alongside
        // the minor delta.
        return DoubleUtil.isRealNumber(currentMinorDelta)
                && DoubleUtil.isRealNumber(currentVisibleRangeMax)
                && DoubleUtil.isRealNumber(currentVisibleRangeMin)
                && Double.compare(currentMinorDelta, MIN_MINOR_DELTA_VALUE) >= 0
                && Double.compare(currentMajorDelta, MIN_MINOR_DELTA_VALUE) >= 0;
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks)
    {
        // Majors are multiples of the major delta within min..max. Minors are multiples of the
        // minor delta that are not multiples of the major delta. With 2.3..7.6, major 2 and minor
        // 1, the majors are 4 and 6 and the minors are 3, 5 and 7.
        TickProviderHelper.updateNumericTicks(majorTicks, min, max, currentMajorDelta, currentMajorDelta);
        TickProviderHelper.updateNumericTicks(minorTicks, min, max, currentMinorDelta, currentMajorDelta);
    }
}
