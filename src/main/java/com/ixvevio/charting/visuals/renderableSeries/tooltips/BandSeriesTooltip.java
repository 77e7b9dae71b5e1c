/*
 * Builds the text for one line of a band series: the series name, then the larger of Y and Y1 on
 * top and the smaller below. The colour comes from a selector that reads either seriesColor or
 * y1SeriesColor from the info. The two static selectors let two instances share one info yet show
 * different colours.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;
import com.ixvevio.core.utility.ComparableUtil;

public class BandSeriesTooltip extends SeriesTooltipBase<BandSeriesInfo> {
    public interface BandSeriesColorSelector {
        int selectColorFrom(BandSeriesInfo seriesInfo);
    }

    public static final BandSeriesColorSelector Y_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector() {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo) {
            return seriesInfo.seriesColor;
        }
    };

    public static final BandSeriesColorSelector Y1_SERIES_COLOR_SELECTOR = new BandSeriesColorSelector() {
        @Override
        public int selectColorFrom(BandSeriesInfo seriesInfo) {
            return seriesInfo.y1SeriesColor;
        }
    };

    private final BandSeriesColorSelector colorSelector;

    /**
     * Without a selector, the tooltip uses the Y line's colour.
     */
    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo) {
        this(context, seriesInfo, Y_SERIES_COLOR_SELECTOR);
    }

    public BandSeriesTooltip(Context context, BandSeriesInfo seriesInfo, BandSeriesColorSelector colorSelector) {
        super(context, seriesInfo);

        this.colorSelector = colorSelector;
    }

    @Override
    protected boolean internalUpdate(BandSeriesInfo seriesInfo) {
        StringBuilder sb = new StringBuilder();

        if (seriesInfo.seriesName != null) {
            sb.append(seriesInfo.seriesName);
            sb.append("\n");
        }

        String topValueFormatted;
        String bottomValueFormatted;
        // For example, Y = 5 and Y1 = 8 compare below zero, so 8 is shown on top and 5 below; if
        // the values are equal, Y stays on top.
        if (ComparableUtil.compare(seriesInfo.yValue, seriesInfo.y1Value) >= 0) {
            topValueFormatted = seriesInfo.getFormattedYValue();
            bottomValueFormatted = seriesInfo.getFormattedY1Value();
        } else {
            topValueFormatted = seriesInfo.getFormattedY1Value();
            bottomValueFormatted = seriesInfo.getFormattedYValue();
        }

        sb.append(topValueFormatted).append("\n");
        sb.append(bottomValueFormatted);

        setText(sb.toString());
        setSeriesColor(colorSelector.selectColorFrom(seriesInfo));

        // Always returning true makes the base class relayout and redraw after every update.
        return true;
    }
}
