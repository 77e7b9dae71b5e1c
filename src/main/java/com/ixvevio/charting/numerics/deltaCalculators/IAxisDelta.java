package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * Major and minor tick spacing, in the units of the axis values.
 */
public interface IAxisDelta<T extends Comparable<T>>
{
    /**
     * For date axes both values are Long milliseconds.
     */
    T getMajorDelta();

    T getMinorDelta();
}
