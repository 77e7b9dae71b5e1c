/*
 * Base state for one render pass of a series. It holds the coordinate calculators and viewport
 * size captured when an update begins, the visible X index range, the data's sort and spacing
 * flags, and a validity flag. isValidForUpdate fills the index range. onEndDataUpdate reads the
 * calculators stored by onBeginDataUpdate, so the begin call must come first, and subclasses fill
 * their values between the two. clear and dispose both drop the calculators, reset the range and
 * mark the pass invalid.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.data.model.IndexRange;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class SeriesRenderPassData extends DisposableBase implements ISeriesRenderPassData {
    /**
     * Never taken inside this class; it is only handed out through getLock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public final IndexRange xPointRange = new IndexRange();

    private boolean isDataSortedAscending;
    private boolean isDataEvenlySpaced;

    private boolean isValid;

    private void clearInternal() {
        xCoordCalc = null;
        yCoordCalc = null;

        // Sets the range to -1..-1 until isValidForUpdate fills it again.
        xPointRange.setMinMax(-1, -1);

        isValid = false;
    }

    @Override
    public void clear() {
        clearInternal();
    }

    protected ICoordinateCalculator xCoordCalc;
    protected ICoordinateCalculator yCoordCalc;

    protected Size viewportSize;

    @Override
    public void dispose() {
        clearInternal();
    }

    @Override
    public final ReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final Size getViewportSize() {
        return viewportSize;
    }

    @Override
    public final ICoordinateCalculator getXCoordinateCalculator() {
        return xCoordCalc;
    }

    @Override
    public final ICoordinateCalculator getYCoordinateCalculator() {
        return yCoordCalc;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return isDataEvenlySpaced;
    }

    @Override
    public final boolean isDataSortedAscending() {
        return isDataSortedAscending;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> series, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        // Fills xPointRange as a side effect, so the range is only current after this call.
        series.getIndicesXRange(xPointRange, xCoordinateCalculator);

        return xPointRange.getIsDefined();
    }

    @Override
    public final boolean isVerticalChart() {
        // Needs the X calculator set by onBeginDataUpdate, because it is null after clear or
        // dispose.
        return !xCoordCalc.isHorizontalAxisCalculator();
    }

    @Override
    public void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize) {
        xCoordCalc = xCoordinateCalculator;
        yCoordCalc = yCoordinateCalculator;
        this.viewportSize = viewportSize;
    }

    @Override
    public void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced) {
        this.isDataSortedAscending = isDataSortedAscending;
        this.isDataEvenlySpaced = isDataEvenlySpaced;

        final int pointsCount = pointsCount();

        // A pass with no points, or with a viewport dimension of 1 or less on either axis, stays
        // invalid and skips coordinate mapping. For example, 50 points with an X viewport
        // dimension of 1 stay invalid.
        this.isValid = pointsCount > 0 && xCoordCalc.getViewportDimension() > 1 && yCoordCalc.getViewportDimension() > 1;

        if (isValid) {
            updateCoords(pointsCount);
        }
    }

    /**
     * Called only from onEndDataUpdate, with pointsCount and after the calculators are set. The
     * subclasses here call super first so that parent coordinates are mapped too.
     */
    protected abstract void updateCoords(int count);
}
