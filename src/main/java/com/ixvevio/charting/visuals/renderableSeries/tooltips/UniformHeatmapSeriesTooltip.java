/*
 * Tooltip text for a uniform heatmap cell: an optional name line, the formatted X and Y values,
 * and the Z value with two decimals, shown in the series colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapSeriesInfo;

import java.text.DecimalFormat;

public class UniformHeatmapSeriesTooltip extends SeriesTooltipBase<UniformHeatmapSeriesInfo> {
    private final DecimalFormat zValueFormat;

    {
        // The pattern gives at least one integer digit and exactly two decimals, so 0.5 becomes
        // 0.50 and 3.14159 becomes 3.14.
        zValueFormat = new DecimalFormat("0.00");
    }

    @SuppressWarnings("unchecked")
    public UniformHeatmapSeriesTooltip(Context context, UniformHeatmapSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    protected boolean internalUpdate(UniformHeatmapSeriesInfo seriesInfo) {
        StringBuilder sb = new StringBuilder();

        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        sb.append(String.format("X: %s", seriesInfo.getFormattedXValue())).append("\n");
        sb.append(String.format("Y: %s", seriesInfo.getFormattedYValue())).append("\n");
        // zValue must be a Number here, because DecimalFormat throws IllegalArgumentException for
        // any other object, null included.
        sb.append(String.format("Z: %s", zValueFormat.format(seriesInfo.zValue)));

        setText(sb.toString());
        setSeriesColor(seriesInfo.seriesColor);

        return true;
    }
}
