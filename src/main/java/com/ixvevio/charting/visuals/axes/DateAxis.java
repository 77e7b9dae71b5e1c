/*
 * An axis whose values are Dates. By default it spans from one day before to one day after the
 * moment of construction, labels dates day-month-year, and uses five minor ticks per major. It
 * installs date-specific tick, label and range helpers. Zoom limits are typed as Long and compared
 * against the span of the range in milliseconds.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.DateLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.DateTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.DateRangeCalculationHelper;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.IRange;

import java.util.Date;

/**
 * Represents an axis where the values scale as a date. If you want to display <b>High-Low / Bar / Candlestick series</b>
 * You should use {@link CategoryDateAxis}
 *
 */
public class DateAxis extends AxisBase<Date, AxisParams> {
    public static final String DEFAULT_TEXT_FORMATTING = "dd MMM yyyy";

    public DateAxis(Context context) {
        this(createDefaultNonZeroRange(), new AxisModifierSurface(context), new AxisParams());
    }

    protected DateAxis(IRange<Date> visibleRange, IAxisModifierSurface axisModifierSurface, AxisParams axisParams) {
        super(visibleRange, axisModifierSurface, axisParams);
        textFormatting.setWeakValue(DEFAULT_TEXT_FORMATTING);
        minorsPerMajor.setWeakValue(5);

        setTickProvider(new DateTickProvider());
        setLabelProvider(new DateLabelProvider());
        setRangeCalculationHelper(new DateRangeCalculationHelper());
    }

    /**
     * The span is kept non-zero by adding and subtracting one day from the current millisecond
     * time, giving a two-day default range.
     */
    private static DateRange createDefaultNonZeroRange() {
        final Date currentDate = new Date();
        final Date startDate = new Date(currentDate.getTime() - DateIntervalUtil.fromDays(1));
        final Date endDate = new Date(currentDate.getTime() + DateIntervalUtil.fromDays(1));

        return new DateRange(startDate, endDate);
    }

    @Override
    protected Class<Date> getType() {
        return Date.class;
    }

    @Override
    protected Class<? extends IRange<Date>> getVisibleRangeType() {
        return DateRange.class;
    }

    @Override
    protected Class<? extends Comparable> getZoomConstrainType() {
        // Long matches the millisecond span that isZoomConstrainSatisfied compares against.
        return Long.class;
    }

    @Override
    protected boolean isZoomConstrainSatisfied(IRange<Date> newDateRange) {
        final Comparable minimalZoomConstrain = getMinimalZoomConstrain();
        final Comparable maximumZoomConstrain = getMaximumZoomConstrain();

        // The span (getDiff().getTime()) must be at least the minimal limit and at most the
        // maximum limit, and a null limit is not checked; a minimum of 3600000 rejects a 30-minute
        // range.
        return (minimalZoomConstrain == null || ComparableUtil.toDouble(newDateRange.getDiff().getTime()) >= ComparableUtil.toDouble(minimalZoomConstrain)) &&
                (maximumZoomConstrain == null || ComparableUtil.toDouble(newDateRange.getDiff().getTime()) <= ComparableUtil.toDouble(maximumZoomConstrain));
    }
}
