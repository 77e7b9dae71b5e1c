/*
 * Simplest series tooltip: an optional name line, then only the formatted Y value with no label,
 * shown in the series colour; the X value is not shown.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.XySeriesInfo;

public class XySeriesTooltip extends SeriesTooltipBase<XySeriesInfo> {

    public XySeriesTooltip(Context context, XySeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(XySeriesInfo seriesInfo) {
        StringBuilder sb = new StringBuilder();

        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        // Unlike the other tooltips, the value line has no label prefix.
        sb.append(seriesInfo.getFormattedYValue());

        setText(sb.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
