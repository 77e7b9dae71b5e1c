package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.ComparableUtil;

/**
 * Picks a major delta of 1, 2 or 5 times a power of ten that gives at most maxTicks major ticks,
 * and a minor delta of major / minorsPerMajor.
 */
public final class NumericDeltaCalculator implements IDeltaCalculator
{
    /**
     * DeltaTickProvider rejects minor deltas below this.
     */
    private static final double MIN_DELTA = 1E-13;

    /**
     * Lets a step that is a nice number up to rounding error keep that number.
     */
    private static final double NICE_TOLERANCE = 1E-9;

    private static final NumericDeltaCalculator INSTANCE = new NumericDeltaCalculator();

    private NumericDeltaCalculator()
    {
    }

    public static NumericDeltaCalculator instance()
    {
        return INSTANCE;
    }

    @Override
    public IAxisDelta<Double> getDeltaFromRange(Comparable min, Comparable max, int minorsPerMajor, int maxTicks)
    {
        final double span = ComparableUtil.toDouble(max) - ComparableUtil.toDouble(min);

        // n major ticks cover at most n - 1 steps, so the step must be at least span / (n - 1).
        final double minStep = span / Math.max(maxTicks - 1, 1);
        // The floor keeps the minor delta at or above MIN_DELTA, so a zero or tiny span still
        // gives a usable step. Example: span 100 with 11 ticks needs 10, which stays 10.
        final double majorDelta = roundUpToNiceStep(Math.max(minStep, MIN_DELTA * minorsPerMajor));
        final double minorDelta = Math.max(majorDelta / minorsPerMajor, MIN_DELTA);

        return new AxisDelta<Double>(minorDelta, majorDelta);
    }

    /**
     * The smallest 1, 2 or 5 times a power of ten that is not below value, for example 0.3 gives
     * 0.5 and 11 gives 20.
     */
    static double roundUpToNiceStep(double value)
    {
        // Needs a positive value; log10 of zero or less is not finite.
        final double exponent = Math.floor(Math.log10(value));
        // Dividing by an exact power of ten keeps steps such as 0.2 as close as a double allows.
        final double powerOfTen = Math.pow(10, Math.abs(exponent));
        // Mantissa lies in [1, 10) up to rounding; 0.03 has exponent -2 and mantissa 0.03 * 100 =
        // 3, which becomes 5 and then 0.05.
        final double mantissa = exponent < 0 ? value * powerOfTen : value / powerOfTen;

        final double niceMantissa;
        if (mantissa <= 1 + NICE_TOLERANCE)
        {
            niceMantissa = 1;
        }
        else if (mantissa <= 2 + NICE_TOLERANCE)
        {
            niceMantissa = 2;
        }
        else if (mantissa <= 5 + NICE_TOLERANCE)
        {
            niceMantissa = 5;
        }
        else
        {
            // Above 5 the step moves to the next power of ten: 70 gives 100.
            niceMantissa = 10;
        }

        return exponent < 0 ? niceMantissa / powerOfTen : niceMantissa * powerOfTen;
    }
}
