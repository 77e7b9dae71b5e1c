/*
 * Contract an axis attaches to for computing its data range, its maximum range and a Y range over
 * the visible X window; onDataRangeChanged marks cached results stale for the next request.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

import java.util.Map;

public interface IRangeCalculationHelper<T extends Comparable<T>> extends IAttachable<IAxis> {

    IRange<T> getDataRange(boolean recalculate);
    IRange<T> getMaximumRange(boolean recalculate);
    IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xAxisCoordinateCalculators);
    void onDataRangeChanged();
}
