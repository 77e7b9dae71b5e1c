/*
 * Generates date-axis ticks by treating range bounds and deltas as long values and leaving
 * rounding, divisibility and stepping to a DateUtil instance. updateTicks builds the major ticks
 * first and then the minor ticks between them. Each sequence stops at the range maximum, or
 * earlier when DateUtil reports that adding the next delta is not valid.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.DateDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.DateUtil;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public class DateTickProvider extends DeltaTickProvider<DateDeltaCalculator>
{
    private final DateUtil dateUtil = new DateUtil();

    public DateTickProvider()
    {
        super(DateDeltaCalculator.instance());
    }

    private void updateMajorTicks(DoubleValues majorTicks, long min, long max, long delta)
    {
        for (long i = roundUp(min, (long) delta); i <= max && dateUtil.isAdditionValid(i, delta); i = addDelta(i, delta))
        {
            // A value already present in the major list is not added a second time.
            if (SciListUtil.instance().findIndex(majorTicks.getItemsArray(), 0, majorTicks.size(), false, (double) i, SearchMode.Exact) == -1)
            {
                majorTicks.add((double) i);
            }
        }
    }

    private void updateMinorTicks(DoubleValues minorTicks, long min, long max, long minorDelta, long majorDelta)
    {
        // if min is not divisible by minorDelta, round it up to the next value that is
        long i = isDivisibleBy(min, (long) minorDelta) ? min : roundUp(min, (long) minorDelta);
        for (; i <= max && dateUtil.isAdditionValid(i, minorDelta); i = addDelta(i, minorDelta))
        {
            // Multiples of the major delta are skipped because they are major ticks. The range
            // endpoints are skipped too, so a step landing exactly on min or max yields no minor
            // tick.
            if (!isDivisibleBy(i, majorDelta) && i != max && i != min)
            {
                minorTicks.add((double) i);
            }
        }
    }

    protected long addDelta(long value, long delta)
    {
        return dateUtil.addDelta(value, delta);
    }

    protected boolean isDivisibleBy(long dividend, long divider)
    {
        return dateUtil.isDivisibleBy(dividend, divider);
    }

    /**
     * Rounds up the input date by the given delta.
     *
     * @param value the date to round
     * @param delta the delta to round by
     * @return the rounded date
     */
    protected long roundUp(long value, long delta)
    {
        return dateUtil.roundUp(value, delta);
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks)
    {
        // Casting to long truncates toward zero, so any fractional part of a bound or delta is
        // dropped.
        updateMajorTicks(majorTicks, (long) currentVisibleRangeMin, (long) currentVisibleRangeMax, (long) currentMajorDelta);
        updateMinorTicks(minorTicks, (long) currentVisibleRangeMin, (long) currentVisibleRangeMax, (long) currentMinorDelta, (long) currentMajorDelta);
    }
}
