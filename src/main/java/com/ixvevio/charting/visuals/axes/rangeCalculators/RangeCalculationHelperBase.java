/*
 * Computes and caches the ranges an attached axis needs. The data range is the span of the visible
 * series bound to the axis. The maximum range, used to fit the axis, adds zero-range widening, the
 * axis growBy and a fallback when nothing is defined. Two volatile dirty flags, set by
 * onDataRangeChanged and on attach, let getDataRange and getMaximumRange reuse the stored ranges
 * until data changes or a caller forces recalculation. For a Y axis the maximum range is built per
 * series against an X coordinate calculator, so it reflects the X window; subclasses override the
 * X or Y data updates.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Map;
import java.util.Objects;

public abstract class RangeCalculationHelperBase<T extends Comparable<T>> implements IRangeCalculationHelper<T> {

    /**
     * Passed as both growBy arguments to widen a range whose min equals max.
     */
    protected static final double ZERO_RANGE_GROW_BY = 0.01;

    protected final IMath<T> math;
    protected final IRange<T> dataRange;
    /**
     * Reused as the output object: getWindowedYRange and updateMaximumRange reset and refill it in
     * place, so callers holding the returned reference see later recalculations.
     */
    protected IRange<T> maximumRange;
    protected IAxis axis;

    /**
     * Volatile so that a flag raised by onDataRangeChanged on one thread is seen by a thread
     * reading the ranges.
     */
    private volatile boolean dataRangeNeedsRecalculation;
    private volatile boolean maximumRangeNeedsRecalculation;

    protected RangeCalculationHelperBase(final IRange<T> maximumRange, final IRange<T> dataRange, final IMath<T> math) {
        this.maximumRange = maximumRange;
        this.dataRange = dataRange;
        this.math = math;
    }

    @Override
    public void attachTo(final IAxis axis) {
        // Marking both ranges stale ensures the first request after attaching computes them for
        // this axis instead of returning values left from a previous axis.
        this.axis = axis;
        this.onDataRangeChanged();
    }

    /**
     * Coerces a zero range by growing it by ZERO_RANGE_GROW_BY on both sides.
     */
    protected void coerceZeroRange(final IRange<T> range) {
        range.growBy(ZERO_RANGE_GROW_BY, ZERO_RANGE_GROW_BY);
    }


    @Override
    public void detach() {
        this.axis = null;
    }

    @Override
    public IRange<T> getDataRange(final boolean recalculate) {
        final IIxveVioSurface parentSurface = axis.getParentSurface();
        // Without a surface or series there is nothing to measure, so null is returned and the
        // stale flag stays set for a later call.
        if (parentSurface == null || ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries())) {
            return null;
        }

        if (dataRangeNeedsRecalculation || recalculate) {

            // The finally block clears the flag even when an update throws, as the category helper
            // does when asked for a Y range, so the failure is not repeated on every unforced
            // call.
            try {
                final boolean isXAxis = axis.isXAxis();
                final RenderableSeriesCollection renderableSeries = parentSurface.getRenderableSeries();

                if (isXAxis) {
                    updateXDataRange(renderableSeries);
                } else {
                    updateYDataRange(renderableSeries);
                }
            } finally {
                dataRangeNeedsRecalculation = false;
            }
        }

        return dataRange;
    }

    @Override
    public IRange<T> getMaximumRange(final boolean recalculate) {
        if (maximumRangeNeedsRecalculation || recalculate) {

            try {
                // The recalculate flag is forwarded so the X data range is also recomputed when
                // the caller forces it.
                updateMaximumRange(recalculate);
            } finally {
                maximumRangeNeedsRecalculation = false;
            }
        }
        return maximumRange;
    }

    @Override
    public IRange<T> getWindowedYRange(final Map<String, ICoordinateCalculator> xAxisCoordinateCalculators) {
        // Clearing to NaN lets the first contributing series set the range outright and later ones
        // union into it.
        maximumRange.setMinMaxDouble(Double.NaN, Double.NaN);

        final IIxveVioSurface parentSurface = axis.getParentSurface();
        if (parentSurface != null && !ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries())) {
            final RenderableSeriesCollection renderableSeries = parentSurface.getRenderableSeries();
            final String axisId = axis.getAxisId();

            for (int i = 0, size = renderableSeries.size(); i < size; i++) {
                final IRenderableSeries rs = renderableSeries.get(i);
                final IDataSeries ds = rs.getDataSeries();

                if (!Objects.equals(rs.getYAxisId(), axisId) ||
                        !rs.getIsVisible() ||
                        ds == null ||
                        !ds.getHasValues()) {
                    continue;
                }

                final String xAxisId = rs.getXAxisId();
                final ICoordinateCalculator xAxisCalc;

                // Supplied calculators take priority for their X axis id; otherwise the series'
                // own X axis, or the axis the surface finds by the series' X axis id, provides its
                // current calculator.
                if (xAxisCoordinateCalculators != null && xAxisCoordinateCalculators.containsKey(xAxisId)) {
                    xAxisCalc = xAxisCoordinateCalculators.get(xAxisId);
                } else {
                    IAxis rsXAxis = rs.getXAxis();
                    if (rsXAxis == null) {
                        rsXAxis = parentSurface.getXAxes().getAxisById(rs.getXAxisId(), true);
                    }
                    xAxisCalc = rsXAxis.getCurrentCoordinateCalculator();
                }

                if (xAxisCalc != null) {
                    // The series reports its Y extent for the X window the calculator describes; a
                    // series with no calculator or no defined range adds nothing.
                    final IRange yRange = rs.getYRange(xAxisCalc, false);
                    if (yRange != null && yRange.getIsDefined()) {
                        final T min = math.fromDouble(yRange.getMinAsDouble());
                        final T max = math.fromDouble(yRange.getMaxAsDouble());
                        if (maximumRange.getIsDefined()) {
                            maximumRange.union(min, max);
                        } else {
                            maximumRange.setMinMax(min, max);
                        }
                    }
                }
            }

            // A zero-width result, such as when all values are equal, is widened first, and the
            // axis growBy is applied afterwards.
            if (maximumRange.getIsZero()) {
                coerceZeroRange(maximumRange);
            }

            IRange<Double> growBy = axis.getGrowBy();
            if (growBy != null) {
                maximumRange.growBy(growBy.getMin(), growBy.getMax());
            }
        }

        if (!maximumRange.getIsDefined()) { //No data, so set to the current range, or the default range if current range is not defined
            IRange visibleRange = axis.getVisibleRange();
            if (visibleRange == null || !visibleRange.getIsDefined()) visibleRange = axis.getDefaultNonZeroRange();
            maximumRange.setMinMaxDouble(visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        }

        return maximumRange;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onDataRangeChanged() {
        // Only marks state; the actual work is deferred to the next getDataRange or
        // getMaximumRange call.
        dataRangeNeedsRecalculation = true;
        maximumRangeNeedsRecalculation = true;
    }

    protected void updateMaximumRange(final boolean recalculate) {
        maximumRange.setMinMaxDouble(Double.NaN, Double.NaN);

        final IIxveVioSurface parentSurface = axis.getParentSurface();
        if (parentSurface != null && !ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries())) {
            final RenderableSeriesCollection renderableSeries = parentSurface.getRenderableSeries();

            if (axis.isXAxis()) {

                // The X maximum range is derived from the data range, so a stale data range is
                // refreshed first and its flag is cleared here as well.
                if (dataRangeNeedsRecalculation || recalculate) {
                    try {
                        updateXDataRange(renderableSeries);
                    } finally {
                        dataRangeNeedsRecalculation = false;
                    }
                }

                // Starts the maximum range from the data range before widening and growBy.
                maximumRange.set(dataRange);
                if (maximumRange.getIsZero()) {
                    coerceZeroRange(maximumRange);
                }

                IRange<Double> growBy = axis.getGrowBy();
                if (growBy != null) {
                    maximumRange.growBy(growBy.getMin(), growBy.getMax());
                }
            } else {
                // Y axes delegate to the windowed computation with no supplied calculators, which
                // refills maximumRange in place, so its return value is not needed.
                getWindowedYRange(null);
            }
        }

        if (!maximumRange.getIsDefined()) {
            //No data, so set to the current range, or the default range if current range is not defined
            IRange visibleRange = axis.getVisibleRange();
            if (visibleRange == null || !visibleRange.getIsDefined()) visibleRange = axis.getDefaultNonZeroRange();
            maximumRange.setMinMaxDouble(visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        }
    }

    protected void updateXDataRange(final RenderableSeriesCollection renderableSeries) {
        // Union over every visible series bound to this X axis that has values; if none qualify,
        // the range stays at NaN.
        dataRange.setMinMaxDouble(Double.NaN, Double.NaN);

        final String axisId = axis.getAxisId();
        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            final IRenderableSeries rs = renderableSeries.get(i);
            if (Objects.equals(rs.getXAxisId(), axisId) &&
                    rs.getIsVisible() &&
                    rs.getDataSeries() != null &&
                    rs.getDataSeries().getHasValues()) {

                final IRange xRange = rs.getXRange();
                if (xRange != null && xRange.getIsDefined()) {
                    final T min = math.fromDouble(xRange.getMinAsDouble());
                    final T max = math.fromDouble(xRange.getMaxAsDouble());
                    if (dataRange.getIsDefined()) {
                        dataRange.union(min, max);
                    } else {
                        dataRange.setMinMax(min, max);
                    }
                }
            }
        }
    }

    protected void updateYDataRange(final RenderableSeriesCollection renderableSeries) {
        dataRange.setMinMaxDouble(Double.NaN, Double.NaN);

        final String axisId = axis.getAxisId();
        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            final IRenderableSeries rs = renderableSeries.get(i);
            if (Objects.equals(rs.getYAxisId(), axisId) &&
                    rs.getIsVisible() &&
                    rs.getDataSeries() != null &&
                    rs.getDataSeries().getHasValues()) {

                // Unlike the windowed path, this uses the data series' whole Y range regardless of
                // the visible X window.
                final IRange yRange = rs.getDataSeries().getYRange();
                if (yRange != null && yRange.getIsDefined()) {
                    final T min = math.fromDouble(yRange.getMinAsDouble());
                    final T max = math.fromDouble(yRange.getMaxAsDouble());
                    if (dataRange.getIsDefined()) {
                        dataRange.union(min, max);
                    } else {
                        dataRange.setMinMax(min, max);
                    }
                }
            }
        }
    }
}
