/*
 * Tooltip text for an OHLC series: an optional name line, then open, high, low and close values,
 * each labelled, shown in the series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.OhlcSeriesInfo;

public class OhlcSeriesTooltip extends SeriesTooltipBase<OhlcSeriesInfo> {
    @SuppressWarnings("unchecked")
    public OhlcSeriesTooltip(Context context, OhlcSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(OhlcSeriesInfo seriesInfo) {
        StringBuilder sb = new StringBuilder();

        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        // The four lines keep this fixed order, and only the close line has no trailing newline,
        // so the text never ends with an empty line.
        sb.append(String.format("Open: %s", seriesInfo.getFormattedOpenValue())).append("\n");
        sb.append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n");
        sb.append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue())).append("\n");
        sb.append(String.format("Close: %s", seriesInfo.getFormattedCloseValue()));

        setText(sb.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
