/*
 * Pairs a Y column with the inherited X column and implements the append, insert, remove and
 * update operations on both. Each mutator takes the write lock, writes X then Y at the same index,
 * fires onDataSeriesChanged(1), and then passes the X change to the distribution calculator. This
 * keeps the sorted and evenly-spaced flags, which drive the X index search, in step with the data.
 * Y-only updates skip the calculator, since it is only given xColumn. Windowed Y ranges scan Y
 * between indices found by the X search, under the read lock. The initColumns overrides rebuild X
 * and Y together, either as FIFO buffers or as plain lists.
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

/**
 * Represents a DataSeries with an X column of type TX and a Y column of type TY.
 */
public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends
        XDataSeries<TX, TY>
        implements IXyDataSeries<TX, TY>
{
    /**
     * Element i pairs with xColumn element i; each mutator touches the same indices in both
     * columns.
     */
    protected ISciList<TY> yColumn;

    public XyDataSeries(Class<TX> xType, Class<TY> yType)
    {
        // Uses the default distribution calculator.
        this(xType, yType, new DefaultDataDistributionCalculator<TX>());
    }

    public XyDataSeries(Class<TX> xType, Class<TY> yType,
            IDataDistributionCalculator<TX> dataDistributionCalculator)
    {
        super(xType, yType, dataDistributionCalculator);

        // Starts at the same initial capacity, 128, that the base class gives xColumn.
        yColumn = SciListFactory.create(yType, defaultCapacity);
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues)
    {
        lock.writeLock().lock();

        try
        {
            // The count is taken before adding so the calculator can tell which tail is new, e.g.
            // indices 100..104 after appending 5 values to 100.
            int oldXCount = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, oldXCount, xValues,
                    getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX x, TY y)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.add(x);
            yColumn.add(y);

            onDataSeriesChanged(1);

            // A single append passes the value itself instead of a start index.
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues)
    {
        lock.writeLock().lock();

        try
        {
            int oldXCount = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, oldXCount, xValues,
                    getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] yValues)
    {
        lock.writeLock().lock();

        try
        {
            int oldXCount = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onAppendValues(xColumn, oldXCount, xValues,
                    getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void clearColumns()
    {
        super.clearColumns();

        yColumn.clear();
    }

    @Override
    public DataSeriesType getDataSeriesType()
    {
        return DataSeriesType.Xy;
    }

    @Override
    public boolean getHasValues()
    {
        // Both the base check and a non-empty Y column are required.
        return super.getHasValues() && yColumn.size() > 0;
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange indexRange, boolean shouldIncludePositiveOnly)
    {
        // The start index is clamped to 0; the end computed below is exclusive and capped at
        // getCount(). Example: indices 3..7 over 6 points give start 3 and end 6, so Y indices 3,
        // 4 and 5 are scanned.
        int start = Math.max(indexRange.getMin(), 0);

        IRange<TY> range = RangeFactory.newRange(yType);

        lock.readLock().lock();

        try
        {
            int end = Math.min(indexRange.getMax() + 1, getCount());
            // With shouldIncludePositiveOnly set, only positive Y values count for min and max.
            if (shouldIncludePositiveOnly)
            {
                yColumn.getMinMaxPositive(start, end, range);
            } else
            {
                yColumn.getMinMax(start, end, range);
            }
        } finally
        {
            lock.readLock().unlock();
        }

        return range;
    }

    /**
     * This is the initial capacity of a non-FIFO Y column.
     */
    private static final int defaultCapacity = 128;

    @Override
    public ISciList<TY> getYValues()
    {
        return yColumn;
    }

    @Override
    protected void initColumns()
    {
        super.initColumns();

        yColumn = SciListFactory.create(yType, defaultCapacity);
    }

    @Override
    protected void initColumnsAsFifo(int newCapacity)
    {
        super.initColumnsAsFifo(newCapacity);

        yColumn = FifoBufferFactory.create(yType, newCapacity);
    }

    @Override
    public void insert(int index, TX x, TY y)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.add(index, x);
            yColumn.add(index, y);

            onDataSeriesChanged(1);

            // The calculator receives the insert index and value to update the flags.
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, IValues<TX> newXData, IValues<TY> newYData)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.addRange(index, newXData);
            yColumn.addRange(index, newYData);

            onDataSeriesChanged(1);

            // The inserted count comes from newXData.size().
            dataDistributionCalculator.onInsertValues(xColumn, index, newXData.size(), newXData,
                    getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, Iterable<TX> newXData, Iterable<TY> newYData)
    {
        lock.writeLock().lock();

        try
        {
            // An Iterable has no size, so the inserted count is measured from xColumn's growth,
            // e.g. 50 to 53 gives 3.
            int oldXCount = xColumn.size();

            xColumn.addRange(index, newXData);

            int newXCount = xColumn.size();

            yColumn.addRange(index, newYData);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, index, newXCount - oldXCount,
                    newXData, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertRange(int index, TX[] newXData, TY[] newYData)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.addRange(index, newXData);
            yColumn.addRange(index, newYData);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onInsertValues(xColumn, index, newXData.length, newXData,
                    getAcceptsUnsortedData());
        } finally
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
            xColumn.remove(index);
            yColumn.remove(index);

            onDataSeriesChanged(1);

            // The calculator is told only that values were removed, not which ones.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeRange(int index, int count)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.removeRange(index, count);
            yColumn.removeRange(index, count);

            onDataSeriesChanged(1);

            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, IValues<TX> newXValues)
    {
        lock.writeLock().lock();

        try
        {
            // Only X changes; yColumn is left as it was.
            xColumn.setRange(index, newXValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, index,
                    newXValues.size(), newXValues, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, Iterable<TX> newXValues)
    {
        lock.writeLock().lock();

        try
        {
            // newXValues is walked here and again by countOf below, so it must yield the same
            // elements on a second pass.
            xColumn.setRange(index, newXValues);

            onDataSeriesChanged(1);

            // The count passed here is the number of values written, as in the other overloads.
            dataDistributionCalculator.onUpdateValues(xColumn, index, countOf(newXValues),
                    newXValues, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, TX[] newXValues)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.setRange(index, newXValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, index,
                    newXValues.length, newXValues, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int index, IValues<TX> newXValues, IValues<TY> newYValues)
    {
        lock.writeLock().lock();

        try
        {
            // X and Y are overwritten from the same index, so each new pair stays aligned when
            // both inputs are the same length.
            xColumn.setRange(index, newXValues);
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, index,
                    newXValues.size(), newXValues, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int index, Iterable<TX> newXValues, Iterable<TY> newYValues)
    {
        lock.writeLock().lock();

        try
        {
            // Both iterables are consumed here, and newXValues is walked again by countOf, so it
            // must support repeated iteration.
            xColumn.setRange(index, newXValues);
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, index, countOf(newXValues),
                    newXValues,
                    getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeXyAt(int index, TX[] newXValues, TY[] newYValues)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.setRange(index, newXValues);
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValues(xColumn, index,
                    newXValues.length, newXValues, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, IValues<TY> newYValues)
    {
        lock.writeLock().lock();

        try
        {
            // There is no calculator call; it only tracks xColumn, which is unchanged here.
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, Iterable<TY> newYValues)
    {
        lock.writeLock().lock();

        try
        {
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, TY[] newYValues)
    {
        lock.writeLock().lock();

        try
        {
            yColumn.setRange(index, newYValues);

            onDataSeriesChanged(1);
        } finally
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
            xColumn.set(index, x);

            onDataSeriesChanged(1);

            // The calculator gets the index and new value to recheck the flags around that
            // position.
            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void updateXyAt(int index, TX x, TY y)
    {
        lock.writeLock().lock();

        try
        {
            xColumn.set(index, x);
            yColumn.set(index, y);

            onDataSeriesChanged(1);

            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally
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
            // Like the range Y updates, this leaves the X distribution flags untouched.
            yColumn.set(index, y);

            onDataSeriesChanged(1);
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void updateYRange(IRange<TY> rangeToUpdate)
    {
        // Y has no sorted shortcut, so min and max always come from a full getMinMax over yColumn.
        yColumn.getMinMax(rangeToUpdate);
    }

    private static <T> int countOf(Iterable<T> values)
    {
        // The count comes from a full pass over the iterable, so it costs one extra iteration of
        // every element.
        int count = 0;
        for (T ignored : values)
        {
            count++;
        }
        return count;
    }
}
