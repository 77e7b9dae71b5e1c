package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;

/**
 * Picks whole-millisecond deltas (as Long) from calendar-friendly steps, so ticks fall on round
 * seconds, minutes, hours, days, months or years. min and max are Dates.
 */
public final class DateDeltaCalculator implements IDeltaCalculator
{
    /**
     * Ascending; month steps are exact multiples of the average month DateUtil steps by calendar,
     * and steps beyond the last one are 1, 2 or 5 times a power of ten years.
     */
    private static final long[] STEPS = {
            1, 2, 5, 10, 20, 50, 100, 200, 500,
            DateIntervalUtil.fromSeconds(1), DateIntervalUtil.fromSeconds(2), DateIntervalUtil.fromSeconds(5),
            DateIntervalUtil.fromSeconds(10), DateIntervalUtil.fromSeconds(15), DateIntervalUtil.fromSeconds(30),
            DateIntervalUtil.fromMinutes(1), DateIntervalUtil.fromMinutes(2), DateIntervalUtil.fromMinutes(5),
            DateIntervalUtil.fromMinutes(10), DateIntervalUtil.fromMinutes(15), DateIntervalUtil.fromMinutes(30),
            DateIntervalUtil.fromHours(1), DateIntervalUtil.fromHours(2), DateIntervalUtil.fromHours(3),
            DateIntervalUtil.fromHours(6), DateIntervalUtil.fromHours(12),
            DateIntervalUtil.fromDays(1), DateIntervalUtil.fromDays(2),
            DateIntervalUtil.fromWeeks(1), DateIntervalUtil.fromWeeks(2),
            DateIntervalUtil.fromMonths(1), DateIntervalUtil.fromMonths(3), DateIntervalUtil.fromMonths(6)
    };

    private static final long ONE_YEAR = DateIntervalUtil.fromYears(1);

    private static final DateDeltaCalculator INSTANCE = new DateDeltaCalculator();

    private DateDeltaCalculator()
    {
    }

    public static DateDeltaCalculator instance()
    {
        return INSTANCE;
    }

    @Override
    public IAxisDelta<Long> getDeltaFromRange(Comparable min, Comparable max, int minorsPerMajor, int maxTicks)
    {
        // The Dates become doubles here and are compared with millisecond steps, so the span is in
        // milliseconds.
        final double span = ComparableUtil.toDouble(max) - ComparableUtil.toDouble(min);

        // n major ticks cover at most n - 1 steps, so the step must be at least span / (n - 1).
        final long majorDelta = roundUpToStep(span / Math.max(maxTicks - 1, 1));
        final long minorDelta = getMinorDelta(majorDelta, minorsPerMajor);

        return new AxisDelta<Long>(minorDelta, majorDelta);
    }

    /**
     * Returns the first table step not below minStep. Example: 3 hours over 7 ticks needs 30
     * minutes, which is in the table.
     */
    private static long roundUpToStep(double minStep)
    {
        for (long step : STEPS)
        {
            if (step >= minStep)
            {
                return step;
            }
        }

        // Beyond six months the step is a nice number of years: a minimum of 1.3 years gives 2,
        // and 7 years gives 10.
        return DateIntervalUtil.fromYears(NumericDeltaCalculator.roundUpToNiceStep(minStep / ONE_YEAR));
    }

    /**
     * The smallest step of at least majorDelta / minorsPerMajor that divides the major delta, so
     * minor ticks keep to the same calendar units; otherwise majorDelta / minorsPerMajor itself.
     */
    private static long getMinorDelta(long majorDelta, int minorsPerMajor)
    {
        // Example: a 1-day major with 5 minors needs at least 4.8 hours; 6 hours divides a day and
        // is chosen.
        final double minStep = (double) majorDelta / minorsPerMajor;

        for (long step : STEPS)
        {
            // Only steps below the major delta can be minor steps, and the table is ascending, so
            // the search stops here.
            if (step >= majorDelta)
            {
                break;
            }

            if (step >= minStep && majorDelta % step == 0)
            {
                return step;
            }
        }

        // Integer division, kept at 1 ms or more. A 1-week major with 5 minors ends here with 1.4
        // days, since 2 days does not divide a week.
        return Math.max(majorDelta / minorsPerMajor, 1);
    }
}
