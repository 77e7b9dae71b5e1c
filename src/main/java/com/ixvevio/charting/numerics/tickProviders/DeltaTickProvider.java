/*
 * Base for tick providers that space ticks by a minor and a major delta. update takes the deltas
 * from the delta calculator when the axis uses auto ticks, and from the axis's own values
 * otherwise. isParamsValid then stores the deltas and range bounds in the protected fields. Only
 * if they pass does TickProvider.update run, which calls the subclass's updateTicks and then
 * assigns culling priorities to the majors; otherwise the tick lists are cleared.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.IAxisDelta;
import com.ixvevio.charting.numerics.deltaCalculators.IDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;

public abstract class DeltaTickProvider<TDeltaCalculator extends IDeltaCalculator> extends TickProvider
{
    /**
     * isParamsValid rejects any minor delta smaller than this.
     */
    protected static final double MIN_MINOR_DELTA_VALUE = 1E-13;

    /**
     * Divisors used to rank major ticks: an index divisible by more of them gets a higher culling
     * priority.
     */
    private final static int[] LABEL_CULLING_DISTANCES = new int[] { 2, 4, 8, 16, 32 };

    protected double currentMinorDelta;
    protected double currentMajorDelta;
    protected double currentVisibleRangeMin;
    protected double currentVisibleRangeMax;

    private final TDeltaCalculator deltaCalculator;

    protected DeltaTickProvider(TDeltaCalculator deltaCalculator)
    {
        this.deltaCalculator = deltaCalculator;
    }

    private int calculateLabelCullingPriority(double major)
    {
        int majorTickIndex = getMajorTickIndex(major);
        return getPriority(majorTickIndex);
    }

    /**
     * Counts how many divisors divide the index: 8 gives 3 (2, 4 and 8), 0 gives 5 and 3 gives 0.
     */
    private int getPriority(int majorTickIndex)
    {
        int priority = 0;

        for (int value : LABEL_CULLING_DISTANCES)
        {
            if (majorTickIndex % value == 0)
            {
                priority++;
            }
        }

        return priority;
    }

    /**
     * Turns a tick value into its step number by dividing it by the major delta and rounding, so
     * 30 with delta 10 gives 3. A quotient at or above Integer.MAX_VALUE is folded back first: 1.5
     * times MAX_VALUE keeps only the fraction 0.5, which gives about half of MAX_VALUE.
     */
    protected int getMajorTickIndex(double major)
    {
        double majorTickIndexDouble = major / ComparableUtil.toDouble(currentMajorDelta);
        if (majorTickIndexDouble >= Integer.MAX_VALUE)
        {
            majorTickIndexDouble = (majorTickIndexDouble / Integer.MAX_VALUE);
            majorTickIndexDouble = (majorTickIndexDouble - (int) majorTickIndexDouble) * Integer.MAX_VALUE; // repeat from 0 to MAX
        }

        return (int) DoubleUtil.roundOff(majorTickIndexDouble);
    }

    protected final void guardDeltaValues(IRange tickRange, Comparable minorDelta, Comparable majorDelta)
    {
        Guard.notNull(tickRange, "tickRange");
        Guard.isTrue(tickRange.getIsMinMaxValid(), "tickRange has invalid min and max values");

        Guard.notNull(minorDelta, "minorDelta");
        Guard.notNull(majorDelta, "majorDelta");
    }

    @Override
    protected boolean isFirstMajorTickEven(DoubleValues majorTicks)
    {
        // With no major ticks, the flag stays true.
        boolean result = true;

        if (majorTicks.size() > 0)
        {
            int majorTickIndex = getMajorTickIndex(majorTicks.get(0));
            result = (majorTickIndex % 2 == 0);
        }

        return result;
    }

    protected boolean isParamsValid(IRange tickRange, Comparable minorDelta, Comparable majorDelta)
    {
        guardDeltaValues(tickRange, minorDelta, majorDelta);

        currentMinorDelta = ComparableUtil.toDouble(minorDelta);
        currentMajorDelta = ComparableUtil.toDouble(majorDelta);
        currentVisibleRangeMin = tickRange.getMinAsDouble();
        currentVisibleRangeMax = tickRange.getMaxAsDouble();

        return DoubleUtil.isRealNumber(currentMinorDelta)
                && DoubleUtil.isRealNumber(currentVisibleRangeMax)
                && DoubleUtil.isRealNumber(currentVisibleRangeMin)
                && Double.compare(currentMinorDelta, MIN_MINOR_DELTA_VALUE) >= 0;
    }

    @Override
    public final void update()
    {
        Guard.notNull(axis, "axis");
        final IRange tickRange = axis.getVisibleRange();

        final Comparable minorDelta, majorDelta;
        if (axis.getAutoTicks())
        {
            final IAxisDelta delta = deltaCalculator.getDeltaFromRange(tickRange.getMin(), tickRange.getMax(),
                    axis.getMinorsPerMajor(), axis.getMaxAutoTicks());

            majorDelta = delta.getMajorDelta();
            minorDelta = delta.getMinorDelta();
        }
        else
        {
            majorDelta = axis.getMajorDelta();
            minorDelta = axis.getMinorDelta();
        }

        if (isParamsValid(tickRange, minorDelta, majorDelta))
        {
            super.update();
        }
        else
        {
            // When the deltas or range are unusable, no ticks remain rather than those of the
            // previous update; the even-first-major flag keeps its old value.
            getTicks().clear();
        }
    }

    @Override
    protected void updateCullingPriorities(IntegerValues cullingPriorities, DoubleValues majorTicks)
    {
        // Appends one priority per major tick, which relies on TickProvider.update having just
        // cleared the list.
        for (int i = 0, numberOfMajorTicks = majorTicks.size(); i < numberOfMajorTicks; ++i)
        {
            cullingPriorities.add(calculateLabelCullingPriority(majorTicks.get(i)));
        }
    }
}
