/*
 * Base for category axes whose values are Doubles. It fixes the value and visible-range types to
 * Double and DoubleRange, installs a category range-calculation helper, and builds coordinate
 * calculators through the category factory method. It also reports itself as a category axis.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.rangeCalculators.CategoryRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * Implements an Axis which represents a<br/>
 * Category type Axis.
 *
 */
public abstract class CategoryAxisBase extends AxisBase<Double, AxisParams> {

    /**
     * Creates a new instance of the {@link CategoryAxisBase} class.
     */
    protected CategoryAxisBase(IRange<Double> visibleRange, IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(visibleRange, axisModifierSurface, axisParams);
        // Set in the constructor so each subclass starts with the category helper; a subclass can
        // still replace it.
        setRangeCalculationHelper(new CategoryRangeCalculationHelper());
    }

    @Override
    protected Class<Double> getType() {
        return Double.class;
    }

    @Override
    protected Class<? extends IRange<Double>> getVisibleRangeType() {
        return DoubleRange.class;
    }

    @Override
    protected ICoordinateCalculator createCoordinateCalculator(AxisParams axisParams, double minimum, double maximum) {
        // The minimum and maximum are passed through unchanged to the category calculator.
        return CoordinateCalculatorFactory.createCategoryCalculator(axisParams, minimum, maximum);
    }

    @Override
    public boolean isCategoryAxis() {
        return true;
    }
}
