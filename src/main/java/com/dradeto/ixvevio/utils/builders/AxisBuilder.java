package com.dradeto.ixvevio.utils.builders;

import android.content.Context;
import android.util.TypedValue;

import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.DateAxis;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.FontStyle;

/**
 * Configures one axis, created with the builder. The setters return this base type, so callers
 * cast back to the concrete builder to reach its build.
 */
public abstract class AxisBuilder {
    /**
     * Tick label size in sp, the same as the chart theme's default tick text.
     */
    private static final float TICK_TEXT_SIZE_SP = 12;

    protected final Context context;
    protected final IAxis axis;

    /**
     * The axis is made once here and every setter changes it, so build always returns the same
     * object.
     */
    protected AxisBuilder(Context context, IAxis axis) {
        this.context = context;
        this.axis = axis;
    }

    public AxisBuilder withAutoRangeMode(AutoRange autoRange) {
        axis.setAutoRange(autoRange);
        return this;
    }

    public AxisBuilder withAxisAlignment(AxisAlignment alignment) {
        axis.setAxisAlignment(alignment);
        return this;
    }

    public AxisBuilder withAxisId(String axisId) {
        axis.setAxisId(axisId);
        return this;
    }

    /**
     * Sets the tick label colour at the default tick text size (12sp in pixels for this display).
     */
    public AxisBuilder withTextColor(int color) {
        // Rounded to whole pixels. At density 2.625 with font scale 1, 12sp is 31.5, which rounds
        // to 32 px.
        final float textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                TICK_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        axis.setTickLabelStyle(new FontStyle(textSize, color));
        return this;
    }

    public AxisBuilder withDrawMinorGridLines(boolean drawMinorGridLines) {
        axis.setDrawMinorGridLines(drawMinorGridLines);
        return this;
    }

    /**
     * growBy is the fraction of the data range added below and above it, e.g. 0.1 and 0.1.
     */
    public AxisBuilder withGrowBy(IRange<Double> growBy) {
        axis.setGrowBy(growBy);
        return this;
    }

    public abstract IAxis build();

    public static class NumericAxisBuilder extends AxisBuilder {
        NumericAxisBuilder(Context context) {
            super(context, new NumericAxis(context));
        }

        @Override
        public NumericAxis build() {
            // The constructor always passes a NumericAxis, so this cast holds.
            return (NumericAxis) axis;
        }
    }

    public static class DateAxisBuilder extends AxisBuilder {
        DateAxisBuilder(Context context) {
            super(context, new DateAxis(context));
        }

        @Override
        public DateAxis build() {
            // The constructor always passes a DateAxis, so this cast holds.
            return (DateAxis) axis;
        }
    }
}
