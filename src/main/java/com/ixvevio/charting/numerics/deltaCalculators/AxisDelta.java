/*
 * Holds an immutable pair of tick spacings and returns each one exactly as it was given.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

public final class AxisDelta<T extends Comparable<T>> implements IAxisDelta<T>
{
    private final T minorDelta;
    private final T majorDelta;

    /**
     * The constructor takes minor then major, the reverse of the getter order in IAxisDelta.
     */
    public AxisDelta(T minorDelta, T majorDelta)
    {
        this.minorDelta = minorDelta;
        this.majorDelta = majorDelta;
    }

    @Override
    public T getMajorDelta()
    {
        return majorDelta;
    }

    @Override
    public T getMinorDelta()
    {
        return minorDelta;
    }
}
