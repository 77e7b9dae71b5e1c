/*
 * Tooltip text for a high-low series: an optional name line, then the formatted high and low
 * values labelled Highest and Lowest, shown in the series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.HlSeriesInfo;

public class HlSeriesTooltip extends SeriesTooltipBase<HlSeriesInfo<?, ?, ?>> {
    @SuppressWarnings("unchecked")
    public HlSeriesTooltip(Context context, HlSeriesInfo<?, ?, ?> seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(HlSeriesInfo<?, ?, ?> seriesInfo) {
        StringBuilder sb = new StringBuilder();

        // With a null seriesName no name line is written, so the text starts directly with the
        // Highest line.
        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        sb.append(String.format("Highest: %s", seriesInfo.getFormattedHighValue())).append("\n");
        sb.append(String.format("Lowest: %s", seriesInfo.getFormattedLowValue()));

        setText(sb.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
