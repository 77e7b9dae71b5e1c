/*
 * Picks a date pattern for a category date axis from how much time the visible range covers, then
 * formats tick and cursor labels with it. update() converts the visible index range into dates
 * through the axis's category label provider and stores a format index: 0 for more than two years,
 * -1 for more than fourteen days or bars of a day or longer, and 3 otherwise. Tick labels use
 * MAJOR_FORMATS; cursor labels use CURSOR_FORMATS at the same position, unless the axis supplies
 * its own cursor pattern.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.StringUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.DoubleRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TradeChartAxisLabelFormatter implements ILabelFormatter<ICategoryDateAxis> {
    /**
     * Cursor patterns, indexed in step with MAJOR_FORMATS, each adding fields that the matching
     * tick pattern leaves out, such as the year next to a month.
     */
    private static final SimpleDateFormat[] CURSOR_FORMATS = {
            new SimpleDateFormat("MMM yyy", Locale.getDefault()),
            new SimpleDateFormat("yyy MMM", Locale.getDefault()),
            new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()),
            new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()),
    };

    private static final SimpleDateFormat[] MAJOR_FORMATS = {
            new SimpleDateFormat("yyyy", Locale.getDefault()),
            new SimpleDateFormat("MMM", Locale.getDefault()),
            new SimpleDateFormat("dd MMM", Locale.getDefault()),
            new SimpleDateFormat("HH:mm", Locale.getDefault()),
    };

    private final SimpleDateFormat cursorLabelFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Set by update(): 0 to 3 selects a pattern directly, while a negative value makes
     * getFormattingIndex choose per date.
     */
    private int formatIndex;
    private boolean hasCursorLabelFormat;

    /**
     * A stored index of 0 or more is returned as it is. A negative one resolves per date: the
     * first day of a month gets 1 (month name) unless isCursor is true, and any other day gets 2
     * (day and month).
     */
    private int getFormattingIndex(Date value, boolean isCursor) {

        int rv = formatIndex;

        if (rv < 0) {

            rv = 2; // day of month

            if (value.getDate() == 1 && !isCursor) {
                rv = 1; // month
            }
        }

        return rv;
    }

    @Override
    public String formatCursorLabel(Comparable value) {

        Date date =  ComparableUtil.toDate(value);

        // A cursor pattern taken from the axis in update() replaces the built-in cursor patterns.
        if (hasCursorLabelFormat) {

            return cursorLabelFormat.format(value);
        }
        else {
            final int index = getFormattingIndex(date, false);
            return CURSOR_FORMATS[index].format(date);
        }
    }

    @Override
    public String formatLabel(Comparable value) {

        Date date =  ComparableUtil.toDate(value);

        final int index = getFormattingIndex(date, false);

        return MAJOR_FORMATS[index].format(date);
    }

    @Override
    public void update(ICategoryDateAxis axis) {

        // Starts at 3, time of day, which stays when the date range is undefined, or spans
        // fourteen days or less while bars are shorter than a day.
        formatIndex = 3;

        final ICategoryLabelProvider labelProvider = Guard.instanceOfAndNotNull(axis.getLabelProvider(), ICategoryLabelProvider.class);
        final DoubleRange visibleRange = Guard.instanceOfAndNotNull(axis.getVisibleRange(), DoubleRange.class);

        // The visible range is in bar indices; floor and ceil widen it to whole bars and negatives
        // clamp to 0, so 10.3 to 45.6 becomes bars 10 to 46.
        int min = (int) NumberUtil.constrain(Math.floor(visibleRange.getMin()), 0.0, Integer.MAX_VALUE);
        int max = (int) NumberUtil.constrain(Math.ceil(visibleRange.getMax()), 0.0, Integer.MAX_VALUE);

        // Depends on the provider already holding current X values; when the provider is a
        // CategoryLabelProviderBase using this formatter, its update() sets them before this
        // method runs.
        final DateRange dateRange = new DateRange(ComparableUtil.toDate(labelProvider.transformIndexToData(min)), ComparableUtil.toDate(labelProvider.transformIndexToData(max)));

        if (dateRange.getIsDefined()) {

            final long span = dateRange.getDiff().getTime();
            // Checked from coarsest to finest, so a three-year span gives year labels even when
            // bars are daily.
            if (span > DateIntervalUtil.fromYears(2.0)) {
                formatIndex = 0;
            } else if (span > DateIntervalUtil.fromDays(14.0) || labelProvider.getBarTimeFrame() >= DateIntervalUtil.fromDays(1.0)) {
                formatIndex = -1;
            }
        }

        final String cursorTextFormatting = axis.getCursorTextFormatting();
        // The flag is recomputed on every update, so clearing the axis cursor pattern returns the
        // cursor to the built-in patterns.
        hasCursorLabelFormat = !StringUtil.isNullOrEmpty(cursorTextFormatting);

        if (hasCursorLabelFormat) {
            cursorLabelFormat.applyPattern(cursorTextFormatting);
        }
    }
}
