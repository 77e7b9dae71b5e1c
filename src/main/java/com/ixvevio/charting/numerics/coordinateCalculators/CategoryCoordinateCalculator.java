package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Linear calculator over data point indices rather than X values, so points are evenly spaced.
 */
final class CategoryCoordinateCalculator extends LinearCoordinateCalculator
{
    CategoryCoordinateCalculator(AxisParams axisParams, double minIndex, double maxIndex)
    {
        // Min and max are indices, so equal index steps get equal pixel steps whatever the X
        // values are.
        super(axisParams, minIndex, maxIndex);
    }

    @Override
    public boolean isCategoryAxisCalculator()
    {
        return true;
    }
}
