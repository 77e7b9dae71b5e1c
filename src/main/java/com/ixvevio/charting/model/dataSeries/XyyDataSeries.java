/*
 * Stores chart points as three index-aligned columns: X, a Y column and a second Y column (Y1).
 * Every mutator takes the inherited write lock and changes the affected columns in the order X, Y,
 * Y1. It then raises onDataSeriesChanged(1) and, whenever X values change, passes the X column to
 * the distribution calculator so its flags follow the new data. Readers such as getWindowedYRange
 * take the read lock and merge the extents of both Y columns. initColumns and initColumnsAsFifo
 * replace the Y and Y1 storage alongside the base X column, as growable lists or as fixed-capacity
 * FIFO buffers.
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

public class XyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IXyyDataSeries<TX, TY>
{
    /**
     * Reassigned, not cleared, by initColumns and initColumnsAsFifo, so a list obtained earlier
     * from getYValues is no longer the one in use after either call.
     */
    private ISciList<TY> yColumn;
    private ISciList<TY> y1Column;
    /**
     * Final scratch range reused by updateYRange on every call; its contents are overwritten each
     * time rather than allocated anew.
     */
    private final IRange<TY> y1ColumnRange;
    
    public XyyDataSeries(Class<TX> xType, Class<TY> yType)
    {
        // Delegates with a DefaultDataDistributionCalculator, so both constructors end in the same
        // setup path.
        this(xType, yType, new DefaultDataDistributionCalculator<TX>());
    }

    public XyyDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator)
    {
        super(xType, yType, dataDistributionCalculator);
        yColumn = SciListFactory.create(yType, 128);
        // Y1 is built from yType exactly like Y, so both columns hold the same value type and can
        // be merged into one Y range.
        y1Column = SciListFactory.create(yType, 128);
        y1ColumnRange = RangeFactory.newRange(yType);
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values)
    {
        // One write lock spans all three column changes and the calculator update, so a reader
        // holding the read lock sees the columns either before or after the whole append, never
        // part way.
        lock.writeLock().lock();
        try
        {
            // Size is taken before adding so the calculator knows where the new X values begin;
            // with 10 existing points and 3 appended, the new values sit at indices 10 to 12.
            int prevSize = xColumn.size();
            // Callers must pass the same number of X, Y and Y1 values, since nothing here checks
            // that the three columns stay equal in length.
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            // The change notification is raised before the calculator runs, both still inside the
            // write lock.
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, prevSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX x, TY y, TY y1)
    {
        lock.writeLock().lock();
        try
        {
            xColumn.add(x);
            yColumn.add(y);
            y1Column.add(y1);
            onDataSeriesChanged(1);
            // Unlike the range overloads, no prior size is captured; only the column and the
            // single new x are passed on.
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values)
    {
        lock.writeLock().lock();
        try
        {
            // Same sequence as the IValues overload: record the old size, append to X, Y and Y1,
            // notify, then update the calculator.
            int prevSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, prevSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] yValues, TY[] y1Values)
    {
        lock.writeLock().lock();
        try
        {
            // Same sequence as the other range appends, with arrays as input.
            int prevSize = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, prevSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void clearColumns()
    {
        // The base class clears X first; this override then empties both Y columns so all three
        // end at length zero.
        super.clearColumns();

        yColumn.clear();
        y1Column.clear();
    }

    @Override
    public DataSeriesType getDataSeriesType()
    {
        return DataSeriesType.Xyy;
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean shouldIncludePositiveOnly)
    {
        // A negative minimum is clamped to 0; an index range of -3 to 5 starts the scan at index
        // 0.
        int startIndex = Math.max(xIndexRange.getMin().intValue(), 0);
        // The result range is created before the lock is taken, since it is local and not shared
        // with other threads.
        IRange<TY> result = RangeFactory.newRange(yType);
        lock.readLock().lock();
        try
        {
            // Max is inclusive in the index range, so one is added to get an exclusive end, then
            // capped at the point count under the lock; for min 2, max 5 and 4 points the scan
            // covers indices 2 to 3.
            int endIndex = Math.min(xIndexRange.getMax().intValue() + 1, getCount());
            // These locals keep the Y bounds because the second min/max call writes its bounds
            // into the same result object.
            TY yMin, yMax;

            // the Y column range is saved before the Y1 column overwrites result, then both are combined
            if (shouldIncludePositiveOnly)
            {
                // With shouldIncludePositiveOnly set, only positive values enter the Y extent.
                yColumn.getMinMaxPositive(startIndex, endIndex, result);
                yMin = result.getMin();
                yMax = result.getMax();
                y1Column.getMinMaxPositive(startIndex, endIndex, result);
            }
            else
            {
                yColumn.getMinMax(startIndex, endIndex, result);
                yMin = result.getMin();
                yMax = result.getMax();
                y1Column.getMinMax(startIndex, endIndex, result);
            }

            // Widens the Y1 bounds in result to include the saved Y bounds; Y from 2 to 8 and Y1
            // from 5 to 12 give 2 to 12.
            result.union(yMin, yMax);
        }
        finally
        {
            lock.readLock().unlock();
        }
        return result;
    }

    @Override
    public ISciList<TY> getY1Values()
    {
        // Returns the live column held in the field, so reads through it are not covered by this
        // series' lock.
        return y1Column;
    }

    @Override
    public ISciList<TY> getYValues()
    {
        return yColumn;
    }

    @Override
    protected void initColumns()
    {
        super.initColumns();

        // Fresh lists replace the old Y and Y1 columns, which drops their contents.
        yColumn = SciListFactory.create(yType, 128);
        y1Column = SciListFactory.create(yType, 128);
    }

    @Override
    protected void initColumnsAsFifo(int capacity)
    {
        super.initColumnsAsFifo(capacity);

        // Y and Y1 receive the same capacity that was passed to the base call for X.
        yColumn = FifoBufferFactory.create(yType, capacity);
        y1Column = FifoBufferFactory.create(yType, capacity);
    }

    @Override
    public void insert(int index, TX x, TY y, TY y1)
    {
        lock.writeLock().lock();
        try
        {
            // Inserting at the same index in every column shifts later points together, keeping
            // row i of X, Y and Y1 as one point.
            xColumn.add(index, x);
            yColumn.add(index, y);
            y1Column.add(index, y1);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values)
    {
        lock.writeLock().lock();
        try
        {
            int startSize = xColumn.size();

            // Callers must pass equal-length inputs, since each column grows by the size of its
            // own input.
            xColumn.addRange(index, xValues);
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            // The inserted count is the size difference; 10 points before and 14 after report 4
            // new X values at index.
            int endSize = xColumn.size();

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, index, endSize - startSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values)
    {
        lock.writeLock().lock();
        try
        {
            int startSize = xColumn.size();

            // Same steps as the IValues overload: record size, insert into all three columns,
            // notify, report the count.
            xColumn.addRange(index, xValues);
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, index, endSize - startSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, TX[] xValues, TY[] yValues, TY[] y1Values)
    {
        lock.writeLock().lock();
        try
        {
            // Same steps as the other insertRange overloads, with arrays as input.
            int startSize = xColumn.size();

            xColumn.addRange(index, xValues);
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, endSize - startSize, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeAt(int index)
    {
        lock.writeLock().lock();
        try
        {
            // The same index is removed from each column in turn so the remaining rows stay
            // aligned.
            xColumn.remove(index);
            yColumn.remove(index);
            y1Column.remove(index);
            onDataSeriesChanged(1);
            // Removal passes no values to the calculator; it is only asked to update its flags.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(int index, int lengthToRemove)
    {
        lock.writeLock().lock();
        try
        {
            // All three columns drop the same index and length, so they shrink by the same amount.
            xColumn.removeRange(index, lengthToRemove);
            yColumn.removeRange(index, lengthToRemove);
            y1Column.removeRange(index, lengthToRemove);
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, IValues<TX> x)
    {
        lock.writeLock().lock();
        try
        {
            // Only X changes; Y and Y1 keep their values at these indices.
            int startSize = xColumn.size();

            xColumn.setRange(index, x);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            // The count passed is endSize - startSize; if setRange only overwrites existing
            // points, the sizes match and the count is 0.
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, Iterable<TX> x)
    {
        lock.writeLock().lock();
        try
        {
            // Same steps as the IValues overload of updateRangeXAt, with an Iterable as input.
            int startSize = xColumn.size();

            xColumn.setRange(index, x);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }

    }

    @Override
    public void updateRangeXAt(int index, TX[] x)
    {
        lock.writeLock().lock();
        try
        {
            // Same steps as the other updateRangeXAt overloads, with an array as input.
            int startSize = xColumn.size();

            xColumn.setRange(index, x);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyy1At(int index, IValues<TX> x, IValues<TY> y, IValues<TY> y1)
    {
        lock.writeLock().lock();
        try
        {
            int startSize = xColumn.size();

            xColumn.setRange(index, x);
            yColumn.setRange(index, y);
            y1Column.setRange(index, y1);

            // The size is read from X only; Y and Y1 are assumed to have grown by the same amount.
            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            // Only the X values reach the calculator; the Y and Y1 updates need no distribution
            // bookkeeping here.
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyy1At(int index, Iterable<TX> x, Iterable<TY> y, Iterable<TY> y1)
    {
        lock.writeLock().lock();
        try
        {
            // Same steps as the IValues overload of updateRangeXyy1At, with Iterables as input.
            int startSize = xColumn.size();

            xColumn.setRange(index, x);
            yColumn.setRange(index, y);
            y1Column.setRange(index, y1);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyy1At(int index, TX[] x, TY[] y, TY[] y1)
    {
        lock.writeLock().lock();
        try
        {
            // Same steps as the other updateRangeXyy1At overloads, with arrays as input.
            int startSize = xColumn.size();

            xColumn.setRange(index, x);
            yColumn.setRange(index, y);
            y1Column.setRange(index, y1);

            int endSize = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, endSize - startSize, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int index, IValues<TY> y1)
    {
        lock.writeLock().lock();
        try
        {
            // No calculator call follows: it is only given X values, and X is unchanged here.
            y1Column.setRange(index, y1);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int index, Iterable<TY> y1)
    {
        lock.writeLock().lock();
        try
        {
            // Same as the IValues overload of updateRangeY1At: only Y1 changes, followed by the
            // notification.
            y1Column.setRange(index, y1);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeY1At(int index, TY[] y1)
    {
        lock.writeLock().lock();
        try
        {
            // Same as the other updateRangeY1At overloads, with an array as input.
            y1Column.setRange(index, y1);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, IValues<TY> y)
    {
        lock.writeLock().lock();
        try
        {
            // Only Y changes, so the notification is raised without a calculator update.
            yColumn.setRange(index, y);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, Iterable<TY> y)
    {
        lock.writeLock().lock();
        try
        {
            // Same as the IValues overload of updateRangeYAt, with an Iterable as input.
            yColumn.setRange(index, y);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, TY[] y)
    {
        lock.writeLock().lock();
        try
        {
            // Same as the other updateRangeYAt overloads, with an array as input.
            yColumn.setRange(index, y);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXAt(int index, TX x)
    {
        lock.writeLock().lock();
        try
        {
            // Overwrites the X value in place; Y and Y1 at this index are left unchanged.
            xColumn.set(index, x);
            onDataSeriesChanged(1);
            // The single-value update passes the index and the new x, so the calculator can
            // recheck order around that position.
            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXyy1At(int index, TX x, TY y, TY y1)
    {
        lock.writeLock().lock();
        try
        {
            // All three values at index are replaced under one lock, so readers never see a new X
            // paired with an old Y.
            xColumn.set(index, x);
            yColumn.set(index, y);
            y1Column.set(index, y1);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateY1At(int index, TY y1)
    {
        lock.writeLock().lock();
        try
        {
            // Y1-only change; like the Y updates it skips the calculator.
            y1Column.set(index, y1);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateYAt(int index, TY y)
    {
        lock.writeLock().lock();
        try
        {
            // Y-only change; like the Y1 updates it skips the calculator.
            yColumn.set(index, y);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void updateYRange(IRange<TY> yRange)
    {
        // Fills yRange with the extent of the whole Y column, then the Y1 extent into the scratch
        // field, and merges the two. Unlike getWindowedYRange it covers every point and takes no
        // lock itself.
        yColumn.getMinMax(yRange);
        y1Column.getMinMax(y1ColumnRange);
        yRange.union(y1ColumnRange);
    }
}
