/*
 * Converts a count of days, hours, minutes, seconds, weeks, months or years into whole
 * milliseconds. A year is taken as 365.2425 days and a month as a twelfth of that. Months, years
 * and weeks are first turned into days, so fromDays does the only rounding.
 */
package com.ixvevio.core.utility;

public class DateIntervalUtil
{
    public static final double DAYS_IN_YEAR = 365.2425;
    public static final double DAYS_IN_MONTH = 30.436875;

    private static final int MILLISECONDS_PER_MINUTE = 60000;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final int MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60;
    private static final int MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * 24;

    public static long fromDays(double value)
    {
        return interval(value, MILLISECONDS_PER_DAY);
    }

    public static long fromHours(double value)
    {
        return interval(value, MILLISECONDS_PER_HOUR);
    }

    public static long fromMinutes(double value)
    {
        return interval(value, MILLISECONDS_PER_MINUTE);
    }

    public static long fromMonths(double value)
    {
        return fromDays(value * DAYS_IN_MONTH);
    }

    public static long fromSeconds(double value)
    {
        return interval(value, MILLISECONDS_PER_SECOND);
    }

    public static long fromWeeks(double value)
    {
        return fromDays(value * 7);
    }

    public static long fromYears(double value)
    {
        return fromDays(value * DAYS_IN_YEAR);
    }

    private static long interval(double value, int ticksPerUnit)
    {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("value can't be NULL");
        }

        // The unit size is widened to double before multiplying, so large values do not overflow
        // int.
        double d = (double) ticksPerUnit * value;

        // Rounds half away from zero: 1.5 seconds gives 1500, 0.0004 seconds gives 0, and -0.0006
        // seconds gives -1.
        return (long) (d + (value >= 0 ? 0.5d : -0.5d));
    }
}
