/*
 * Places ticks for a logarithmic axis. Majors sit at powers of the base whose exponents start at
 * or above the minimum's power and step by the major delta. Minors are evenly spaced steps inside
 * the span below each major and the span above the last major.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.DoubleUtil;

class LogarithmicNumericTickProvider extends NumericTickProviderBase
{
    private double logarithmicBase = 10;

    public final double getLogarithmicBase()
    {
        return logarithmicBase;
    }

    public final void setLogarithmicBase(double logarithmicBase)
    {
        this.logarithmicBase = logarithmicBase;
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks)
    {
        final double minY = currentVisibleRangeMin;
        final double maxY = currentVisibleRangeMax;
        final double majorDelta = currentMajorDelta;
        final double minorDelta = currentMinorDelta;

        // first we find the exponent of the power of the logarithmic base at or below the minimum
        double logDeltaNonRounded = minY;
        if (!DoubleUtil.isPowerOf(minY, logarithmicBase, logarithmicBase))
        {
            logDeltaNonRounded = DoubleUtil.roundDownPower(minY, logarithmicBase, logarithmicBase);
        }

        // The exponent is rounded to 10 decimals to absorb log error, so 0.9999999999999996
        // becomes 1. If it is not a multiple of the major delta, it is moved by roundUp.
        double logDelta = DoubleUtil.round(DoubleUtil.log(logDeltaNonRounded, logarithmicBase), 10);
        if (!DoubleUtil.isDivisibleBy(logDelta, majorDelta))
        {
            logDelta = DoubleUtil.roundUp(logDelta, majorDelta);
        }

        double nextMajor = Math.pow(logarithmicBase, logDelta);
        // Each step raises the base to the start exponent plus f major deltas and stops once the
        // power passes the maximum. With base 10, start exponent 0, major delta 1 and maximum 500,
        // the majors are 1, 10 and 100.
        for (int f = 0; nextMajor <= maxY; f++, nextMajor = Math.pow(logarithmicBase, logDelta + ((double) f * majorDelta)))
        {
            if (DoubleUtil.isDivisibleBy(logDelta + (f * majorDelta), majorDelta))
            {
                majorTicks.add(nextMajor);
            }
        }

        // calculate the minor ticks between the major ticks.
        //

        for (int j = majorTicks.size(); j >= 0 && majorTicks.size() > 0; --j)
        {
            double std = Math.pow(logarithmicBase, majorDelta);

            // minor ticks are evenly spaced between the previous major value and this one

            double firstMinor = (j < majorTicks.size()) ? majorTicks.get(j) : majorTicks.get(j - 1) * std;
            double current = firstMinor / std;
            double minorPercent = current * minorDelta;
            for (current += minorPercent; current < firstMinor; current += minorPercent)
            {
                minorTicks.add(current);
            }
        }
    }
}
