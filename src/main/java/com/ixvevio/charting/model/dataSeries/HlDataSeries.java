package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

/**
 * HlDataSeries holds X and Y values and two additional columns: high and low values, which
 * represent the range of data at each X value.
 */
public class HlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends
        XyDataSeries<TX, TY> implements IHlDataSeries<TX, TY> {

    /**
     * Not final, because initColumns and initColumnsAsFifo replace these lists when the storage
     * mode changes.
     */
    private ISciList<TY> highValues;

    private ISciList<TY> lowValues;

    /**
     * Create a new instance of {@link HlDataSeries} with the given X and Y types
     *
     * @param xType the <b>Runtime</b> {@link Class} of the X values
     * @param yType the <b>Runtime</b> {@link Class} of the Y, high and low values
     */
    public HlDataSeries(Class<TX> xType, Class<TY> yType) {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    /**
     * Create a new instance of {@link HlDataSeries} with the given X and Y types
     *
     * @param xType                      the <b>Runtime</b> {@link Class} of the X values
     * @param yType                      the <b>Runtime</b> {@link Class} of the Y, high and low values
     * @param dataDistributionCalculator dataDistributionCalculator
     */
    public HlDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);
        // The high and low lists must stay parallel to the X and Y columns; every mutator below
        // changes all four columns at the same index.
        highValues = SciListFactory.create(yType, DEFAULT_SIZE);
        lowValues = SciListFactory.create(yType, DEFAULT_SIZE);
    }

    /**
     * Appends the given range of data points to the series and updates the data distribution information.
     *
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to append
     * @param lowValues  The Low values to append
     */
    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> highValues, IValues<TY> lowValues) {
        lock.writeLock().lock();
        try {
            // The size before appending tells the distribution calculator where the new X values
            // begin.
            int startSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            // Only the X values affect the distribution flags; the high and low values do not.
            dataDistributionCalculator.onAppendValues(xColumn, startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends a single data point to the series.
     *
     * @param x    X-Value
     * @param y    Y-Value
     * @param high High value
     * @param low  Low value
     */
    @Override
    public void append(TX x, TY y, TY high, TY low) {
        lock.writeLock().lock();
        try {
            xColumn.add(x);
            yColumn.add(y);
            this.highValues.add(high);
            this.lowValues.add(low);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the given range of data points to the series and updates the data distribution information.
     *
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to append
     * @param lowValues  The Low values to append
     */
    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> highValues, Iterable<TY> lowValues) {
        lock.writeLock().lock();
        try {
            int startSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onAppendValues(xColumn, startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Appends the given range of data points to the series and updates the data distribution information.
     *
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to append
     * @param lowValues  The Low values to append
     */
    @Override
    public void append(TX[] xValues, TY[] yValues, TY[] highValues, TY[] lowValues) {
        lock.writeLock().lock();
        try {
            int startSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onAppendValues(xColumn, startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void clearColumns() {
        super.clearColumns();
        this.highValues.clear();
        this.lowValues.clear();
    }

    /**
     * Returns the {@link DataSeriesType} of this series
     */
    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Hl;
    }

    @Override
    public boolean getHasValues() {
        // The series counts as having values only when the high and low columns are non-empty as
        // well.
        return super.getHasValues() && highValues.size() > 0 && lowValues.size() > 0;
    }

    /**
     * Returns the high values
     *
     * @return Returns the high values
     */
    @Override
    public ISciList<TY> getHighValues() {
        return highValues;
    }

    /**
     * Returns the low values
     *
     * @return Returns the low values
     */
    @Override
    public ISciList<TY> getLowValues() {
        return lowValues;
    }
    
    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndicesRange, boolean shouldIncludePositiveOnly) {
        // The index range is clamped to the existing data and becomes a half-open range; for
        // example, indices 2 to 5 with 4 points give start 2 and end 4.
        int start = Math.max(xIndicesRange.getMin(), 0);

        IRange<TY> yWindowRange = RangeFactory.newRange(yType);
        lock.readLock().lock();
        try {
            int end = Math.min(xIndicesRange.getMax() + 1, getCount());
            TY yWindowMin;
            TY yWindowMax;
            if (shouldIncludePositiveOnly) {
                // calculating positive min/max values in high points
                highValues.getMinMaxPositive(start, end, yWindowRange);
                // The high result is copied out before the same range object is refilled with the
                // low result.
                yWindowMin = yWindowRange.getMin();
                yWindowMax = yWindowRange.getMax();

                // calculating positive min/max values in low points
                lowValues.getMinMaxPositive(start, end, yWindowRange);
            } else {
                // calculating min/max values in high points
                highValues.getMinMax(start, end, yWindowRange);
                yWindowMin = yWindowRange.getMin();
                yWindowMax = yWindowRange.getMax();

                // calculating min/max values in low points
                lowValues.getMinMax(start, end, yWindowRange);
            }

            // merge the high points range into the low points range
            yWindowRange.union(yWindowMin, yWindowMax);

        } finally {
            lock.readLock().unlock();
        }

        return yWindowRange;
    }

    /**
     * Creates the non-FIFO columns
     */
    @Override
    protected void initColumns() {
        super.initColumns();
        this.highValues = SciListFactory.create(yType, DEFAULT_SIZE);
        this.lowValues = SciListFactory.create(yType, DEFAULT_SIZE);
    }

    /**
     * Creates the columns as FIFO buffers
     *
     * @param fifoCapacity fifoCapacity
     */
    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);
        this.highValues = FifoBufferFactory.create(yType, fifoCapacity);
        this.lowValues = FifoBufferFactory.create(yType, fifoCapacity);
    }

    /**
     * Inserts the given single data point to the series at the specified index and updates the
     * data distribution information.
     *
     * @param index The zero-based index at which the value is inserted into the series
     * @param x     X-Value
     * @param y     Y-Value
     * @param high  The high value
     * @param low   The low value
     */
    @Override
    public void insert(int index, TX x, TY y, TY high, TY low) {
        lock.writeLock().lock();
        try {
            xColumn.add(index, x);
            yColumn.add(index, y);
            this.highValues.add(index, high);
            this.lowValues.add(index, low);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the given range of data points to the series and updates the data distribution information.
     *
     * @param startIndex startIndex
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to insert
     * @param lowValues  The Low values to insert
     */
    @Override
    public void insertRange(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> highValues, IValues<TY> lowValues) {
        lock.writeLock().lock();
        try {
            int startSize = xColumn.size();
            xColumn.addRange(startIndex, xValues);
            // The number of inserted points comes from the growth of the X column, not from the
            // count of the argument values.
            int endSize = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            this.highValues.addRange(startIndex, highValues);
            this.lowValues.addRange(startIndex, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, endSize - startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the given range of data points to the series and updates the data distribution information.
     *
     * @param startIndex startIndex
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to insert
     * @param lowValues  The Low values to insert
     */
    @Override
    public void insertRange(int startIndex, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> highValues, Iterable<TY> lowValues) {
        lock.writeLock().lock();
        try {
            int startSize = xColumn.size();
            xColumn.addRange(startIndex, xValues);
            int endSize = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            this.highValues.addRange(startIndex, highValues);
            this.lowValues.addRange(startIndex, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, endSize - startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts the given range of data points to the series and updates the data distribution information.
     *
     * @param startIndex startIndex
     * @param xValues    The X-values of type TX
     * @param yValues    The Y-values of type TY
     * @param highValues The High values to insert
     * @param lowValues  The Low values to insert
     */
    @Override
    public void insertRange(int startIndex, TX[] xValues, TY[] yValues, TY[] highValues, TY[] lowValues) {
        lock.writeLock().lock();
        try {
            int startSize = xColumn.size();
            xColumn.addRange(startIndex, xValues);
            int endSize = xColumn.size();
            yColumn.addRange(startIndex, yValues);
            this.highValues.addRange(startIndex, highValues);
            this.lowValues.addRange(startIndex, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.onInsertValues(xColumn, startIndex, endSize - startSize, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    /**
     * Removes the data point at the given index and updates the data distribution flags.
     *
     * @param index The index of the point to remove.
     */
    @Override
    public void removeAt(int index) {
        lock.writeLock().lock();
        try {
            xColumn.remove(index);
            yColumn.remove(index);
            this.highValues.remove(index);
            this.lowValues.remove(index);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            // The removed values are not passed on; the calculator only updates its flags.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Removes a range of data points from the series and updates the data distribution flags.
     *
     * @param startIndex start index of the range to remove
     * @param count      count of items to remove
     */
    @Override
    public void removeRange(int startIndex, int count) {
        lock.writeLock().lock();
        try {
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);
            this.highValues.removeRange(startIndex, count);
            this.lowValues.removeRange(startIndex, count);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites Y, high and low values starting at the given index; X values are unchanged.
     *
     * @param index      index
     * @param yValues    yValues
     * @param highValues highValues
     * @param lowValues  lowValues
     */
    @Override
    public void update(int index, IValues<TY> yValues, IValues<TY> highValues, IValues<TY> lowValues) {
        lock.writeLock().lock();
        try {
            // X is left unchanged, so the distribution calculator is not told about the update.
            this.yColumn.setRange(index, yValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites the Y, high and low value at the given index; the X value is unchanged.
     *
     * @param index  index
     * @param yValue yValue
     * @param high   high
     * @param low    low
     */
    @Override
    public void update(int index, TY yValue, TY high, TY low) {
        lock.writeLock().lock();
        try {
            this.yColumn.set(index, yValue);
            this.highValues.set(index, high);
            this.lowValues.set(index, low);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites Y, high and low values starting at the given index; X values are unchanged.
     *
     * @param index      index
     * @param yValues    yValues
     * @param highValues highValues
     * @param lowValues  lowValues
     */
    @Override
    public void update(int index, Iterable<TY> yValues, Iterable<TY> highValues, Iterable<TY> lowValues) {
        lock.writeLock().lock();
        try {
            this.yColumn.setRange(index, yValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites Y, high and low values starting at the given index; X values are unchanged.
     *
     * @param index      index
     * @param yValues    yValues
     * @param highValues highValues
     * @param lowValues  lowValues
     */
    @Override
    public void update(int index, TY[] yValues, TY[] highValues, TY[] lowValues) {
        lock.writeLock().lock();
        try {
            this.yColumn.setRange(index, yValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
        } finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    protected void updateYRange(IRange<TY> outRange){

        // The Y range covers the lowest low value up to the highest high value; the Y column
        // itself is not used.
        TY maximum = this.highValues.getMaximum();

        outRange.setMinMax(this.lowValues.getMinimum(), maximum);
    }
}
