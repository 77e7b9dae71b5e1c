/*
 * Does calendar-aware arithmetic on millisecond timestamps in UTC: adding a step, testing whether
 * a timestamp sits on a step boundary, and rounding a timestamp up to the next boundary. A step is
 * sorted by size against the year, half-year, quarter and month lengths from DateIntervalUtil.
 * Calendar steps move by calendar fields and land on the first of a month, while any other step is
 * plain millisecond arithmetic. The public methods share one Calendar that each sets, uses and
 * clears in a finally block, so calls on one instance must not overlap.
 */
package com.ixvevio.core.utility;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil
{
    public static final long DATE_MAX_TICKS_VALUE = 315555177599999L;
    public static final long DATE_MIN_TICKS_VALUE = 0;

    private static final int DAYS_PER_100_YEAR = 36526;
    private static final int DAYS_PER_400_YEAR = 146105;
    private static final int DAYS_PER_4_YEAR = 1461;
    private static final int DAYS_PER_YEAR = 365;
    private static final int DAYS_TO_10000 = 3652259;

    private static final long MILLISECONDS_PER_DAY = DateIntervalUtil.fromDays(1);
    private static final long MILLISECONDS_PER_HOUR = DateIntervalUtil.fromHours(1);
    private static final long MILLISECONDS_PER_MINUTE = DateIntervalUtil.fromMinutes(1);
    private static final long MILLISECONDS_PER_SECOND = DateIntervalUtil.fromSeconds(1);

    /**
     * Indexed by Calendar.MONTH; true for January, April, July and October, the months a quarter
     * step may start on.
     */
    private static final boolean[] QUARTER_MONTHS = {
            true, false, false, true, false, false, true, false, false, true, false, false, true
    };

    private static final boolean[] HALF_MONTHS = {
            true, false, false, false, false, false, true, false, false, false, false, false, true
    };

    /**
     * These lengths are 31,556,952,000, 15,778,476,000, 7,889,238,000 and 2,629,746,000
     * milliseconds; a year is exactly twelve months.
     */
    private static final long ONE_YEAR = DateIntervalUtil.fromYears(1.0);

    private static final long SIX_MONTH = DateIntervalUtil.fromMonths(6.0);
    private static final long THREE_MONTH = DateIntervalUtil.fromMonths(3.0);
    private static final long ONE_MONTH = DateIntervalUtil.fromMonths(1.0);

    public static final Date DATE_MIN_VALUE = new Date(DATE_MIN_TICKS_VALUE);
    public static final Date DATE_MAX_VALUE = new Date(DATE_MAX_TICKS_VALUE);

    private static void alignCalendar(Calendar calendar, int year, int month)
    {
        // Folds months past December into the next year: month 12 becomes January of year + 1.
        while (month > 11)
        {
            month -= 12;
            ++year;
        }

        // Clearing first zeroes the time fields, so the result is midnight on the first of the
        // month in the calendar's time zone.
        calendar.clear();
        calendar.set(year, month, 1);
    }

    private static void roundUp(Calendar calendar, long step)
    {
        // The branches run from the largest unit down, because a year step is also a whole number
        // of half-years, quarters and months and would otherwise fall into a shorter-unit branch.
        if (DoubleUtil.isDivisibleBy((double) step, ONE_YEAR))
        {
            final long years = step / ONE_YEAR;

            if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || calendar.get(Calendar.MONTH) != Calendar.JANUARY || !DoubleUtil.isDivisibleBy(calendar.get(Calendar.YEAR), years))
            {
                final double val = DoubleUtil.roundUp(calendar.get(Calendar.YEAR) + 1, years);
                final int year = (int) val;

                calendar.clear();
                calendar.set(year, Calendar.JANUARY, 1);
            }
        }
        else if (DoubleUtil.isDivisibleBy((double) step, SIX_MONTH))
        {
            // A date on the first of January or July is left as is; otherwise 10 May moves to 1
            // July of the same year.
            if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || !HALF_MONTHS[calendar.get(Calendar.MONTH)])
            {
                // 12 rolls over to January of the next year in alignCalendar
                final int month = calendar.get(Calendar.MONTH) < 6 ? Calendar.JULY : 12;

                alignCalendar(calendar, calendar.get(Calendar.YEAR), month);
            }
        }
        else if (DoubleUtil.isDivisibleBy((double) step, THREE_MONTH))
        {
            if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || !QUARTER_MONTHS[calendar.get(Calendar.MONTH)])
            {
                // Picks the first month of the next quarter: 15 February gives 1 April, and 2
                // November gives month 12, which becomes 1 January of the next year.
                final int month =
                        calendar.get(Calendar.MONTH) < 3 ? Calendar.APRIL :
                                calendar.get(Calendar.MONTH) < 6 ? Calendar.JULY :
                                        calendar.get(Calendar.MONTH) < 9 ? Calendar.OCTOBER :
                                                12;

                alignCalendar(calendar, calendar.get(Calendar.YEAR), month);
            }
        }
        else if (DoubleUtil.isDivisibleBy((double) step, ONE_MONTH))
        {
            if (calendar.get(Calendar.DAY_OF_MONTH) != 1)
            {
                final long months = (int) (step / ONE_MONTH);

                final double val = DoubleUtil.roundUp(calendar.get(Calendar.MONTH) + 1, months);
                final int month = (int) val;

                alignCalendar(calendar, calendar.get(Calendar.YEAR), month);
            }
        }
        else
        {
            // Steps that are not calendar units are rounded on the raw millisecond value, with no
            // calendar adjustment.
            final double val = DoubleUtil.roundUp(calendar.getTimeInMillis(), step);
            final long rounded = (long) val;

            calendar.clear();
            calendar.setTimeInMillis(rounded);
        }
    }

    private final Calendar calendar;

    public DateUtil()
    {
        this.calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        this.calendar.clear();
    }

    public long addDelta(long currentTimeTicks, long deltaTicks)
    {
        // Whole-year deltas use Calendar.add, so day and month are kept across leap years, and
        // GregorianCalendar clamps the day when the target month is shorter.
        if (DoubleUtil.isDivisibleBy((double) deltaTicks, ONE_YEAR))
        {
            try
            {
                calendar.setTimeInMillis(currentTimeTicks);
                final int years = (int) (deltaTicks / ONE_YEAR);
                calendar.add(Calendar.YEAR, years);
                return calendar.getTimeInMillis();
            }
            finally
            {
                calendar.clear();
            }
        }

        if (DoubleUtil.isDivisibleBy((double) deltaTicks, ONE_MONTH))
        {
            try
            {
                calendar.setTimeInMillis(currentTimeTicks);
                // A delta of 5,259,492,000 milliseconds gives months = 2, so 15 January becomes 15
                // March.
                final int months = (int) (deltaTicks / ONE_MONTH);
                calendar.add(Calendar.MONTH, months);
                return calendar.getTimeInMillis();
            }
            finally
            {
                calendar.clear();
            }
        }

        return currentTimeTicks + deltaTicks;
    }

    public boolean isAdditionValid(long currentTimeTicks, long deltaTicks)
    {
        return (currentTimeTicks + deltaTicks) < DATE_MAX_TICKS_VALUE;
    }

    public boolean isDivisibleBy(long ticks, long step)
    {
        try
        {
            calendar.setTimeInMillis(ticks);

            // A year step on 1 January, or a month step that is not a whole year on the first of a
            // month, is accepted without rounding.
            final boolean isDivisibleByYear =
                    step % ONE_YEAR == 0 &&
                            calendar.get(Calendar.DAY_OF_MONTH) == 1 &&
                            calendar.get(Calendar.MONTH) == Calendar.JANUARY;

            final boolean isDivisibleByMonth = step % ONE_YEAR != 0 && step % ONE_MONTH == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1;

            if (isDivisibleByYear || isDivisibleByMonth) {
                return true;
            }

            // Otherwise the timestamp is on a boundary only when rounding it up leaves it
            // unchanged.
            roundUp(calendar, step);
            return ticks == calendar.getTimeInMillis();
        }
        finally
        {
            calendar.clear();
        }
    }

    public long roundUp(long ticks, long step)
    {
        try
        {
            calendar.setTimeInMillis(ticks);

            roundUp(calendar, step);

            return calendar.getTimeInMillis();
        }
        finally
        {
            calendar.clear();
        }
    }
}
