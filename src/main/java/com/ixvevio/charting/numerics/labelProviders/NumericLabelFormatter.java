package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.StringUtil;

import java.text.DecimalFormat;

public class NumericLabelFormatter implements ILabelFormatter<IAxis> {

    private final DecimalFormat labelFormat = new DecimalFormat();
    private final DecimalFormat cursorLabelFormat = new DecimalFormat();

    @Override
    public String formatCursorLabel(Comparable value) {
        return cursorLabelFormat.format(ComparableUtil.toDouble(value));
    }

    @Override
    public String formatLabel(Comparable value) {
        return labelFormat.format(ComparableUtil.toDouble(value));
    }

    @Override
    public void update(IAxis axis) {
        String axisTextFormatting = axis.getTextFormatting();
        String cursorAxisTextFormatting = axis.getCursorTextFormatting();

        // The default pattern keeps up to three decimals and drops trailing zeros, so with a dot
        // as the decimal separator 1234.5678 becomes 1234.568 and 2.50 becomes 2.5. The cursor
        // pattern falls back to the tick pattern.
        if (StringUtil.isNullOrEmpty(axisTextFormatting)) axisTextFormatting = "0.###";
        if (StringUtil.isNullOrEmpty(cursorAxisTextFormatting)) cursorAxisTextFormatting = axisTextFormatting;

        labelFormat.applyPattern(axisTextFormatting);
        cursorLabelFormat.applyPattern(cursorAxisTextFormatting);
    }
}
