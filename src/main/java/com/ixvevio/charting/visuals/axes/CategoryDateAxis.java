package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.CategoryTickProvider;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * Represents an axis where the values scale as a date. Used for <b>Financial charting</b>
 * where data points may not be evenly spaced (e.g. weekday and weekend). Use this DateAxis if you want
 * to display <b>High-Low / Bar / Candlestick series</b>
 *
 *
 */
public class CategoryDateAxis extends CategoryAxisBase implements ICategoryDateAxis {

    public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";

    /**
     * The default of -1 comes from this code, and setting a value marks the axis for invalidation.
     */
    private final SmartPropertyDouble barTimeFrame = new SmartPropertyDouble(invalidateElement, -1.0);

    public CategoryDateAxis(Context context) {
        this(new DoubleRange(0d, 10d), new AxisModifierSurface(context), new AxisParams());
    }

    protected CategoryDateAxis(IRange<Double> visibleRange, IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(visibleRange, axisModifierSurface, axisParams);

        // Weak values act as defaults and give way to any value set explicitly. Each major tick is
        // split by 3 minor ticks.
        textFormatting.setWeakValue(DEFAULT_TEXT_FORMATTING);
        minorsPerMajor.setWeakValue(3);

        setTickProvider(new CategoryTickProvider());

        setLabelProvider(new TradeChartAxisLabelProvider());
    }

    @Override
    public double getBarTimeFrame() {
        return barTimeFrame.getValue();
    }

    public void setBarTimeFrame(double value) {
        barTimeFrame.setStrongValue(value);
    }
}
