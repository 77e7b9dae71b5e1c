package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultHeatmapDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IHeatmapDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

/**
 * The {@link HeatmapDataSeries} places values on a 2D plane of {@link #getXSize()} columns
 * and {@link #getYSize()} rows.
 * <p>
 * Each data point (and the related Z) value on this plane is identified by: <br/>
 * (0;0), (1;0), (2,0), ... , (k-1;0), <br/>
 * ------------------------------------ <br/>
 * (0;1), (1;1), (2,1), ... , (k-1;1), <br/>
 * ------------------------------------ <br/>
 * ...................... <br/>
 * ------------------------------------ <br/>
 * ------------------------------------ <br/>
 * (0;n-1), (1;n-1), (2,n-1), ... , (k-1;n-1)
 * <p>
 * Z values are stored row by row, at index y * xSize + x.
 * <p>
 * NOTE: in contrast to the other data series, this data series doesn't support the FIFO mode
 */
class HeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends DataSeries<TX, TY> implements IHeatmapDataSeries<TX, TY, TZ> {

    /**
     * Shared message for the FIFO and clear operations, which this series rejects.
     */
    private static final String OPERATION_NOT_SUPPORTED_MESSAGE = "This operation isn't supported by this type of data series";

    protected final Class<TZ> zType;
    protected final IMath<TZ> zMath;
    protected final IHeatmapDataDistributionCalculator<TX, TY> dataDistributionCalculator;
    protected final int xSize;
    protected final int ySize;
    /**
     * This is the number of cells, not the number of X values; for example, 4 columns by 3 rows
     * gives 12.
     */
    protected final int count;
    private final ISmartList<TX> xValues;
    private final ISmartList<TY> yValues;
    private final ISciList<TZ> zValues;

    public HeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, int xSize, int ySize) {
        this(xType, yType, zType, new DefaultHeatmapDataDistributionCalculator(), xSize, ySize);
    }

    public HeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, IHeatmapDataDistributionCalculator<TX, TY> dataDistributionCalculator, int xSize, int ySize) {
        super(xType, yType);
        this.zType = zType;
        this.zMath = GenericMathFactory.create(zType);
        this.dataDistributionCalculator = dataDistributionCalculator;
        this.xSize = xSize;
        this.ySize = ySize;
        // The int product can overflow for very large sizes.
        count = xSize * ySize;
        // The lists are created with the grid size and then set to that full size, so every cell
        // exists from the start and updates overwrite values instead of appending.
        xValues = FifoBufferFactory.createSmart(xType, xSize);
        yValues = FifoBufferFactory.createSmart(yType, ySize);
        zValues = FifoBufferFactory.create(zType, count);
        xValues.setSize(xSize);
        yValues.setSize(ySize);
        zValues.setSize(count);
    }

    @Override
    public final void clear(boolean notifyObservers) {
        // A heatmap has a fixed grid size, so clearing is rejected even when notifyObservers is
        // false.
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    /**
     * Gets the number of cells ( {@link #getXSize()} * {@link #getYSize()} )
     */
    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final DataSeriesType getDataSeriesType() {
        return DataSeriesType.Heatmap;
    }

    /**
     * Not supported, this data series is never FIFO.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final Integer getFifoCapacity() {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    /**
     * Always covers all columns, from 0 to {@link #getXSize()} - 1.
     */
    @Override
    public void getIndicesXRange(IndexRange outRange, ICoordinateCalculator viewportXCoordinateCalculator) {
        // The coordinate calculator is ignored; with xSize 0 the range is 0 to -1.
        outRange.setMinMax(0, xSize - 1);
    }

    /**
     * Always covers all rows, from 0 to {@link #getYSize()} - 1.
     */
    @Override
    public void getIndicesYRange(IndexRange outRange, ICoordinateCalculator viewportYCoordinateCalculator) {
        outRange.setMinMax(0, ySize - 1);
    }

    @Override
    public IRange<TY> getWindowedYRange(ICoordinateCalculator viewportXCoordinateCalculator, boolean includePositiveOnly) {
        // A new range is returned so that callers do not share the cached Y range object.
        IRange<TY> range = getYRange();
        return RangeFactory.newRange(yType, range.getMin(), range.getMax());
    }

    /**
     * Returns a copy of the whole Y range; the arguments are ignored.
     *
     * @param xIndicesRange             X indices (ignored)
     * @param shouldIncludePositiveOnly whether negative values will be excluded (ignored)
     */
    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndicesRange, boolean shouldIncludePositiveOnly) {
        IRange<TY> range = getYRange();
        return RangeFactory.newRange(yType, range.getMin(), range.getMax());
    }

    @Override
    public final int getXSize() {
        return xSize;
    }

    @Override
    public final ISmartList<TX> getXValues() {
        return xValues;
    }

    /**
     * @return The Y size of the data.
     */
    @Override
    public final int getYSize() {
        return ySize;
    }

    @Override
    public final ISmartList<TY> getYValues() {
        return yValues;
    }

    /**
     * Gets the related Z values
     */
    @Override
    public final ISciList<TZ> getZValues() {
        return zValues;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataDistributionCalculator.isDataEvenlySpaced();
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataDistributionCalculator.isDataSortedAscending();
    }

    @Override
    public final boolean isFifo() {
        return false;
    }

    /**
     * Not supported, this data series is never FIFO.
     *
     * @param fifoCapacity ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public final void setFifoCapacity(Integer fifoCapacity) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    /**
     * Overwrites X values starting at {@code startPosition}. {@link #getAcceptsUnsortedData()}
     * is passed to the data distribution calculator.
     *
     * @param startPosition The start index (included) in the list where the values will be updated.
     * @param values        The values to write at {@code startPosition}.
     */
    @Override

    public void updateRangeXAt(int startPosition, IValues<TX> values) {
        lock.writeLock().lock();
        try {
            // The values are written before notification, and the distribution calculator receives
            // the list that is already updated.
            xValues.setRange(startPosition, values);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onUpdateXValues(xValues, startPosition, values, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites Y values starting at {@code startPosition}. {@link #getAcceptsUnsortedData()}
     * is passed to the data distribution calculator.
     *
     * @param startPosition The start index (included) in the list where the values will be updated.
     * @param values        The values to write at {@code startPosition}.
     */
    @Override
    public void updateRangeYAt(int startPosition, IValues<TY> values) {
        lock.writeLock().lock();
        try {
            yValues.setRange(startPosition, values);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onUpdateYValues(yValues, startPosition, values, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites the X value at {@code position}. {@link #getAcceptsUnsortedData()}
     * is passed to the data distribution calculator.
     *
     * @param position The index of the value to update.
     * @param value    The new value.
     */
    @Override

    public void updateXAt(int position, TX value) {
        lock.writeLock().lock();
        try {
            xValues.set(position, value);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onUpdateXValue(xValues, position, value, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void updateXRange(IRange<TX> outRange) {
        xValues.getMinMax(outRange);
    }

    /**
     * Overwrites the Y value at {@code position}. {@link #getAcceptsUnsortedData()}
     * is passed to the data distribution calculator.
     *
     * @param position The index of the value to update.
     * @param value    The new value.
     */
    @Override

    public void updateYAt(int position, TY value) {
        lock.writeLock().lock();
        try {
            yValues.set(position, value);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onUpdateYValue(yValues, position, value, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void updateYRange(IRange<TY> outRange) {
        yValues.getMinMax(outRange);
    }

    /**
     * Overwrites the Z value of the cell at ({@code positionX}; {@code positionY}).
     *
     * @param positionX The column of the cell.
     * @param positionY The row of the cell.
     * @param value     The new value.
     */
    @Override

    public void updateZAt(int positionX, int positionY, TZ value) {
        lock.writeLock().lock();
        try {
            // Row-major index: cell (2;1) on a grid 5 columns wide is at 1 * 5 + 2 = 7.
            // Coordinates are not checked against the grid size, so an X index past the row end
            // lands in the next row.
            int index = positionY * xSize + positionX;
            zValues.set(index, value);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
