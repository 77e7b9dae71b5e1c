/*
 * Keeps chart points as three parallel, index-aligned columns: x, which the base class holds, and
 * y and z, which this class holds. Each public mutator takes the base class's write lock, changes
 * the affected columns at the same index, calls onDataSeriesChanged(1), and then releases the lock
 * in a finally block. When x values are added, inserted, updated or removed, the mutator also
 * informs the data distribution calculator. Readers such as getWindowedYRange use the read lock
 * instead. initColumns and initColumnsAsFifo swap the columns between growable lists and
 * fixed-capacity FIFO buffers.
 */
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

public class XyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends XDataSeries<TX, TY>
        implements IXyzDataSeries<TX, TY, TZ> {
    /**
     * Element class for the z column; initColumns and initColumnsAsFifo need it to rebuild the z
     * column, while the y type comes from the base class.
     */
    protected final Class<TZ> zType;
    /**
     * Not final because initColumns and initColumnsAsFifo replace the list object, so code must
     * not keep a reference across those calls.
     */
    private ISciList<TY> yColumn;

    private ISciList<TZ> zColumn;

    public XyzDataSeries(final Class<TX> xType, final Class<TY> yType, final Class<TZ> zType) {
        // Falls back to a new DefaultDataDistributionCalculator, so callers that do not care about
        // x ordering can pass only the three element types.
        this(xType, yType, zType, new DefaultDataDistributionCalculator<TX>());
    }

    public XyzDataSeries(final Class<TX> xType, final Class<TY> yType, final Class<TZ> zType,
                         final IDataDistributionCalculator<TX> dataDistributionCalculator) {
        // The base constructor receives the calculator and the x and y types; z is stored only by
        // this class.
        super(xType, yType, dataDistributionCalculator);
        this.zType = zType;

        this.yColumn = SciListFactory.create(yType, 128);
        this.zColumn = SciListFactory.create(zType, 128);
    }

    @Override
    public void append(final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            // The size is taken before the append so the calculator knows where the new tail
            // starts: with 10 points and 3 appended, countBefore is 10 and the new x values sit at
            // indices 10 to 12.
            final int countBefore = this.xColumn.size();

            // The three inputs must have equal lengths; otherwise later indices no longer pair an
            // x with its own y and z.
            this.xColumn.addRange(xValues);
            this.yColumn.addRange(yValues);
            this.zColumn.addRange(zValues);

            onDataSeriesChanged(1);

            // Runs after the columns have grown, so the calculator inspects the already-extended x
            // column together with the values just added.
            this.dataDistributionCalculator.onAppendValues(this.xColumn, countBefore, xValues, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void append(final TX xValue, final TY yValue, final TZ zValue) {
        this.lock.writeLock().lock();
        try {
            this.xColumn.add(xValue);
            this.yColumn.add(yValue);
            this.zColumn.add(zValue);

            onDataSeriesChanged(1);

            // The single-point form hands the calculator the one new x value instead of a start
            // index.
            this.dataDistributionCalculator.onAppendValue(this.xColumn, xValue, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void append(final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            final int countBefore = this.xColumn.size();

            this.xColumn.addRange(xValues);
            this.yColumn.addRange(yValues);
            this.zColumn.addRange(zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onAppendValues(this.xColumn, countBefore, xValues, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void append(final TX[] xValues, final TY[] yValues, final TZ[] zValues) {
        this.lock.writeLock().lock();
        try {
            final int countBefore = this.xColumn.size();

            this.xColumn.addRange(xValues);
            this.yColumn.addRange(yValues);
            this.zColumn.addRange(zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onAppendValues(this.xColumn, countBefore, xValues, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Takes no lock itself; it clears y and z after the base class has cleared its own columns.
     */
    @Override
    protected void clearColumns() {
        super.clearColumns();

        this.yColumn.clear();
        this.zColumn.clear();
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xyz;
    }

    /**
     * Reports values only when all three columns are non-empty, so one column emptied on its own
     * makes the series count as having no data.
     */
    @Override
    public boolean getHasValues() {
        return this.xColumn.size() > 0 && this.yColumn.size() > 0 && this.zColumn.size() > 0;
    }

    @Override
    public IRange<TY> getWindowedYRange(final IndexRange range, final boolean getPositiveRange) {
        // A negative start in the requested index range is clamped to 0 before the scan.
        final int startIndex = Math.max(range.getMin().intValue(), 0);
        // A new range object is filled in on each call, so the result is not shared with the
        // series after the lock is released.
        final IRange<TY> yRange = RangeFactory.newRange(this.yType);

        this.lock.readLock().lock();
        try {
            // The count is read under the lock, so a concurrent removal cannot shrink the column
            // between this line and the min/max scan.
            final int endIndex = Math.min(range.getMax().intValue() + 1, this.getCount());
            // The index range's max is inclusive, so one is added and the result is capped by the
            // count: a range of 5 to 9 over 8 points gives an end index of 8.
            if (getPositiveRange) {
                // The positive-only variant of the min/max scan is chosen when getPositiveRange is
                // true; otherwise the plain min/max of the window is taken.
                this.yColumn.getMinMaxPositive(startIndex, endIndex, yRange);
            } else {
                this.yColumn.getMinMax(startIndex, endIndex, yRange);
            }
        } finally {
            this.lock.readLock().unlock();
        }

        return yRange;
    }

    @Override
    public ISciList<TY> getYValues() {
        // Returns the column object itself, so callers see later changes and any column swapped in
        // by initColumns is not reflected in an earlier reference.
        return this.yColumn;
    }

    public final Class<TZ> getZType() {
        return this.zType;
    }

    @Override
    public ISciList<TZ> getZValues() {
        // Like getYValues, this returns the live z column rather than a snapshot.
        return this.zColumn;
    }

    /**
     * Replaces the y and z columns with new lists, dropping whatever they held.
     */
    @Override
    protected void initColumns() {
        super.initColumns();

        this.yColumn = SciListFactory.create(this.yType, 128);
        this.zColumn = SciListFactory.create(this.zType, 128);
    }

    @Override
    protected void initColumnsAsFifo(final int capacity) {
        super.initColumnsAsFifo(capacity);

        this.yColumn = FifoBufferFactory.create(this.yType, capacity);
        this.zColumn = FifoBufferFactory.create(this.zType, capacity);
    }

    /**
     * Adds the point at the given index in all three columns, so later points shift up by one in
     * each.
     */
    @Override
    public void insert(final int index, final TX xValue, final TY yValue, final TZ zValue) {
        this.lock.writeLock().lock();
        try {
            this.xColumn.add(index, xValue);
            this.yColumn.add(index, yValue);
            this.zColumn.add(index, zValue);

            onDataSeriesChanged(1);

            // The calculator receives the insert position and the value so it can check ordering
            // against the neighbouring x values.
            this.dataDistributionCalculator.onInsertValue(this.xColumn, index, xValue, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(final int index, final IValues<TX> xValues, final IValues<TY> yValues,
                            final IValues<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            // The number of inserted points comes from x alone: a column that grows from 10 to 14
            // passes 4 as the count.
            final int xStartCount = this.xColumn.size();

            this.xColumn.addRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            // y and z are inserted after the x count is measured, so their lengths do not affect
            // the count given to the calculator.
            this.yColumn.addRange(index, yValues);
            this.zColumn.addRange(index, zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onInsertValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(final int index, final Iterable<TX> xValues, final Iterable<TY> yValues,
                            final Iterable<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            // Same counting as the IValues overload: the count is measured before and after adding
            // the x values.
            final int xStartCount = this.xColumn.size();

            this.xColumn.addRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            this.yColumn.addRange(index, yValues);
            this.zColumn.addRange(index, zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onInsertValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(final int index, final TX[] xValues, final TY[] yValues, final TZ[] zValues) {
        this.lock.writeLock().lock();
        try {
            // Same counting as the other insertRange overloads, applied to plain arrays.
            final int xStartCount = this.xColumn.size();
            this.xColumn.addRange(index, xValues);
            final int xEndCount = this.xColumn.size();

            this.yColumn.addRange(index, yValues);
            this.zColumn.addRange(index, zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onInsertValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Removes the same index from every column to keep the triples aligned.
     */
    @Override
    public void removeAt(final int index) {
        this.lock.writeLock().lock();
        try {
            this.xColumn.remove(index);
            this.yColumn.remove(index);
            this.zColumn.remove(index);

            onDataSeriesChanged(1);

            // Removals do not tell the calculator which values went; it only refreshes its flags
            // from what remains.
            this.dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(final int startIndex, final int count) {
        this.lock.writeLock().lock();
        try {
            // Each column drops count entries starting at startIndex, so the columns keep matching
            // lengths.
            this.xColumn.removeRange(startIndex, count);
            this.yColumn.removeRange(startIndex, count);
            this.zColumn.removeRange(startIndex, count);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(final int index, final IValues<TX> xValues) {
        this.lock.writeLock().lock();
        try {
            // Only x changes here; y and z keep their values at the same indices.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            onDataSeriesChanged(1);

            // Whatever change in size setRange causes is passed to the calculator as the count,
            // together with the start index and the new x values.
            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(final int index, final Iterable<TX> xValues) {
        this.lock.writeLock().lock();
        try {
            // Same size bookkeeping as the IValues overload, but the values come from an Iterable.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(final int index, final TX[] xValues) {
        this.lock.writeLock().lock();
        try {
            // Same size bookkeeping as the other updateRangeXAt overloads, for arrays.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(final int index, final IValues<TX> xValues, final IValues<TY> yValues,
                                 final IValues<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            // The x count is measured before and after the overwrite; y and z are overwritten only
            // after that measurement.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            this.yColumn.setRange(index, yValues);
            this.zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);

            // Only x values go to the calculator, because the distribution flags depend on x
            // alone.
            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(final int index, final Iterable<TX> xValues, final Iterable<TY> yValues,
                                 final Iterable<TZ> zValues) {
        this.lock.writeLock().lock();
        try {
            // Same order as the IValues overload: x first with size bookkeeping, then y and z.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            this.yColumn.setRange(index, yValues);
            this.zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyzAt(final int index, final TX[] xValues, final TY[] yValues, final TZ[] zValues) {
        this.lock.writeLock().lock();
        try {
            // Array form of the combined update; the calculator again sees only the x values.
            final int xStartCount = this.xColumn.size();

            this.xColumn.setRange(index, xValues);

            final int xEndCount = this.xColumn.size();

            this.yColumn.setRange(index, yValues);
            this.zColumn.setRange(index, zValues);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onUpdateValues(this.xColumn, index, xEndCount - xStartCount, xValues,
                    this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Changing y does not affect x ordering, so the calculator is not called.
     */
    @Override
    public void updateRangeYAt(final int index, final IValues<TY> values) {
        this.lock.writeLock().lock();
        try {
            this.yColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(final int index, final Iterable<TY> values) {
        this.lock.writeLock().lock();
        try {
            this.yColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(final int index, final TY[] values) {
        this.lock.writeLock().lock();
        try {
            this.yColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * z updates, like y updates, notify listeners but leave the distribution calculator untouched.
     */
    @Override
    public void updateRangeZAt(final int index, final IValues<TZ> values) {
        this.lock.writeLock().lock();
        try {
            this.zColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(final int index, final Iterable<TZ> values) {
        this.lock.writeLock().lock();
        try {
            this.zColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeZAt(final int index, final TZ[] values) {
        this.lock.writeLock().lock();
        try {
            this.zColumn.setRange(index, values);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Overwrites a single x value; y and z at that index are left as they were.
     */
    @Override
    public void updateXAt(final int index, final TX value) {
        this.lock.writeLock().lock();
        try {
            this.xColumn.set(index, value);

            onDataSeriesChanged(1);

            // The calculator re-checks ordering around the overwritten index using the new value.
            this.dataDistributionCalculator.onUpdateValue(this.xColumn, index, value, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * All three values at the index are replaced under one lock, so readers never see a mixed old
     * and new point.
     */
    @Override
    public void updateXyzAt(final int index, final TX xValue, final TY yValue, final TZ zValue) {
        this.lock.writeLock().lock();
        try {
            this.xColumn.set(index, xValue);
            this.yColumn.set(index, yValue);
            this.zColumn.set(index, zValue);

            onDataSeriesChanged(1);

            this.dataDistributionCalculator.onUpdateValue(this.xColumn, index, xValue, this.getAcceptsUnsortedData());
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Only the y column changes, and no distribution update follows.
     */
    @Override
    public void updateYAt(final int index, final TY value) {
        this.lock.writeLock().lock();
        try {
            this.yColumn.set(index, value);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Scans the whole y column into the caller's range object and takes no lock of its own.
     */
    @Override
    protected void updateYRange(final IRange<TY> outRange) {
        this.yColumn.getMinMax(outRange);
    }

    /**
     * Only the z column changes, and no distribution update follows.
     */
    @Override
    public void updateZAt(final int index, final TZ value) {
        this.lock.writeLock().lock();
        try {
            this.zColumn.set(index, value);

            onDataSeriesChanged(1);
        } finally {
            this.lock.writeLock().unlock();
        }
    }
}
