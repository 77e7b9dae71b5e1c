/*
 * Configures the generic axis base for double values. The constructors chain from a Context down
 * to a default 0 to 10 DoubleRange. The last constructor then sets the default formatting patterns
 * and five minor ticks per major, and installs numeric tick, label and range calculation helpers.
 * getType and getVisibleRangeType report Double and DoubleRange to the base class.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.NumericTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.NumericRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * Represents a numeric axis on a chart, which uses {@link DoubleRange} as its visible range.
 */
public class NumericAxis extends AxisBase<Double, AxisParams> {

    public static final String DEFAULT_TEXT_FORMATTING = "0.###";
    public static final String DEFAULT_CURSOR_TEXT_FORMATTING = "0.##";

    public NumericAxis(Context context) {
        this(new AxisModifierSurface(context), new AxisParams());
    }

    /**
     * Subclasses reach this constructor to supply their own modifier surface and params while
     * keeping the 0 to 10 starting range.
     */
    protected NumericAxis(IAxisModifierSurface modifierSurface, AxisParams params) {
        this(new DoubleRange(0d, 10d), modifierSurface, params);
    }

    protected NumericAxis(IRange<Double> visibleRange, IAxisModifierSurface modifierSurface, AxisParams params) {
        super(visibleRange, modifierSurface, params);

        textFormatting.setWeakValue(DEFAULT_TEXT_FORMATTING);
        cursorTextFormatting.setWeakValue(DEFAULT_CURSOR_TEXT_FORMATTING);
        minorsPerMajor.setWeakValue(5);

        setTickProvider(new NumericTickProvider());
        setLabelProvider(new NumericLabelProvider());
        setRangeCalculationHelper(new NumericRangeCalculationHelper());
    }

    @Override
    protected final Class<Double> getType() {
        return Double.class;
    }

    @Override
    protected Class<? extends IRange<Double>> getVisibleRangeType() {
        return DoubleRange.class;
    }
}
