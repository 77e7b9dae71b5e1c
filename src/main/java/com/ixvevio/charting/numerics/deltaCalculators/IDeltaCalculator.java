package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * Works out major and minor tick spacing for a visible range.
 */
public interface IDeltaCalculator
{
    /**
     * maxTicks caps the major tick count; minorsPerMajor is the number of minor intervals in one
     * major interval.
     */
    IAxisDelta getDeltaFromRange(Comparable min, Comparable max, int minorsPerMajor, int maxTicks);
}
