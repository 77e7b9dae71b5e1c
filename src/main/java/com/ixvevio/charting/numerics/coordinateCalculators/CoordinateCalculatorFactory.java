package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Creates calculators from a snapshot of the axis params, so later changes to the params do not
 * affect a calculator already created.
 */
public final class CoordinateCalculatorFactory
{
    public static ICoordinateCalculator create(AxisParams axisParams, double min, double max)
    {
        // The calculator copies the param fields in its constructor, which is what makes it a
        // snapshot.
        return new LinearCoordinateCalculator(axisParams, min, max);
    }

    /**
     * min and max are data point indices.
     */
    public static ICoordinateCalculator createCategoryCalculator(AxisParams axisParams, double min, double max)
    {
        // Same snapshot as create(), but the result reports itself as a category calculator.
        return new CategoryCoordinateCalculator(axisParams, min, max);
    }
}
