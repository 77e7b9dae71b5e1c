/*
 * Formats axis values as dates with two SimpleDateFormat instances, one for tick labels and one
 * for cursor labels, after turning each Comparable into a Date with ComparableUtil.toDate. Until
 * update(axis) runs, both use a two-digit day, a short month name and a four-digit year.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateLabelFormatter implements ILabelFormatter<IAxis> {

    private final SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private final SimpleDateFormat cursorLabelFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    @Override
    public String formatCursorLabel(Comparable value) {
        return cursorLabelFormat.format(ComparableUtil.toDate(value));
    }

    @Override
    public String formatLabel(Comparable value) {
        return labelFormat.format(ComparableUtil.toDate(value));
    }

    @Override
    public void update(IAxis axis) {
        String axisTextFormatting = axis.getTextFormatting();
        String cursorAxisTextFormatting = axis.getCursorTextFormatting();

        // An empty axis pattern falls back to the default, and an empty cursor pattern falls back
        // to whatever the tick pattern has become.
        if (StringUtil.isNullOrEmpty(axisTextFormatting)) axisTextFormatting = "dd MMM yyyy";
        if (StringUtil.isNullOrEmpty(cursorAxisTextFormatting)) cursorAxisTextFormatting = axisTextFormatting;

        labelFormat.applyPattern(axisTextFormatting);
        cursorLabelFormat.applyPattern(cursorAxisTextFormatting);
    }
}
