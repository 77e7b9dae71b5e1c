/*
 * Label provider that formats axis values as numbers through a NumericLabelFormatter by default;
 * subclasses can pass another formatter to the protected constructor.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

public class NumericLabelProvider extends FormatterLabelProviderBase<IAxis> {
    public NumericLabelProvider() {
        this(new NumericLabelFormatter());
    }

    protected NumericLabelProvider(ILabelFormatter<IAxis> labelFormatter) {
        super(labelFormatter);
    }
}
