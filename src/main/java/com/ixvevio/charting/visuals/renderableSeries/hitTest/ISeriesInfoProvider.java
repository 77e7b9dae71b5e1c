/*
 * Attaches to a renderable series and supplies its rollover tooltip, its general tooltip and the
 * SeriesInfo describing the hit point.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.framework.IAttachable;

public interface ISeriesInfoProvider extends IAttachable<IRenderableSeries> {

    ISeriesTooltip getRolloverTooltip();

    ISeriesTooltip getSeriesTooltip();

    SeriesInfo getSeriesInfo();

}
