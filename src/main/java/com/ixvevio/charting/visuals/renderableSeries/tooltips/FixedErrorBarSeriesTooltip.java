/*
 * Tooltip text for fixed error bars: an optional name line, then the high and low values labelled
 * Highest and Lowest, shown in the series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.FixedErrorBarsSeriesInfo;

public class FixedErrorBarSeriesTooltip extends SeriesTooltipBase<FixedErrorBarsSeriesInfo> {
    @SuppressWarnings("unchecked")
    public FixedErrorBarSeriesTooltip(Context context, FixedErrorBarsSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(FixedErrorBarsSeriesInfo seriesInfo) {
        StringBuilder sb = new StringBuilder();

        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        // The info already returns formatted strings, so %s only inserts them; the last line has
        // no trailing newline.
        sb.append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n");
        sb.append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue()));

        setText(sb.toString());
        setSeriesColor(seriesInfo.seriesColor);

        // Always returning true makes the base class relayout and redraw after every update.
        return true;
    }
}
