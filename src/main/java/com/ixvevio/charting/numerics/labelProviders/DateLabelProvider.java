/*
 * Label provider that formats axis values as dates through a DateLabelFormatter by default;
 * subclasses can pass another formatter to the protected constructor.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

public class DateLabelProvider extends FormatterLabelProviderBase<IAxis> {
    public DateLabelProvider() {
        this(new DateLabelFormatter());
    }

    protected DateLabelProvider(ILabelFormatter<IAxis> labelFormatter) {
        super(labelFormatter);
    }
}
