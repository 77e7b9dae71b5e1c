/*
 * Holds the X column of a chart data series and works out which index window of it lies inside an
 * axis's visible range. The X values live in one smart list that is either a growable list or a
 * fixed-capacity FIFO buffer, chosen by fifoCapacity. Setting the capacity, or clearing with
 * clearType false, rebuilds the columns. Index lookups go through getIndicesXRange: category axes
 * are clamped directly, other axes are searched by searchDataIndexOn, and toIndicesXRange then
 * clamps the result. The distribution calculator's sorted flag decides between searching and
 * returning the whole column; reads take the read lock and clear takes the write lock.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.SearchMode;

public abstract class XDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends
        DataSeries<TX, TY> implements
        IXDataSeriesValues<TX, TY>
{
    /**
     * Null means plain growable columns; any non-null value makes recreateColumns build FIFO
     * buffers of that size.
     */
    private Integer fifoCapacity = null;

    protected final IDataDistributionCalculator<TX> dataDistributionCalculator;

    protected ISmartList<TX> xColumn;

    protected XDataSeries(Class<TX> xClass, Class<TY> yClass,
            IDataDistributionCalculator<TX> dataDistributionCalculator)
    {
        super(xClass, yClass);

        this.dataDistributionCalculator = dataDistributionCalculator;

        xColumn = SciListFactory.<TX> createSmart(xClass, 128);
    }

    /**
     * Subclasses override initColumns and initColumnsAsFifo to rebuild their own columns too, so
     * all columns are replaced together with the same kind.
     */
    private void recreateColumns()
    {
        if (fifoCapacity != null)
        {
            initColumnsAsFifo(fifoCapacity);
        } else
        {
            initColumns();
        }
    }

    private void searchDataIndexOn(IndexRange destIndexRange, final double xMin, final double xMax,
            final SearchMode minSearchMode, final SearchMode maxSearchMode)
    {
        // Starting at -1,-1 means the early return below, for a window that misses the data,
        // leaves the range in this state.
        destIndexRange.setMinMax(-1, -1);

        int count = xColumn.size();

        // Unsorted data cannot be searched by value, so the whole column 0..count-1 is returned
        // and every point is considered.
        if (!isDataSortedAscending())
        {
            destIndexRange.setMinMaxDouble(0, count - 1);
            return;
        }

        double xMinX = xMin;
        double xMaxX = xMax;

        // Integer X types widen the window outward, e.g. 2.3..7.6 becomes 2..8, so fromDouble gets
        // whole numbers and edge points are kept.
        if (NumberUtil.isIntegerType(xType))
        {
            xMinX = Math.floor(xMinX);
            xMaxX = Math.ceil(xMaxX);
        }

        final TX min = xMath.fromDouble(xMinX);
        final TX max = xMath.fromDouble(xMaxX);

        lock.readLock().lock();

        try
        {
            // First and last elements are the data extremes only because the sorted check above
            // passed.
            TX xDataMin = xColumn.get(0);
            TX xDataMax = xColumn.get(count - 1);

            // Example: data 10..20 with window 25..30 gives 20 < 25, so the range stays -1,-1.
            if (xDataMax.compareTo(min) < 0 || xDataMin.compareTo(max) > 0)
            {
                return;
            }

            destIndexRange.setMinMaxDouble(
                    xColumn.findIndex(min, minSearchMode),
                    xColumn.findIndex(max, maxSearchMode));
        } finally
        {
            lock.readLock().unlock();
        }
    }

    /**
     * Clamps a defined range to 0..size-1, e.g. -3..50 over 10 points becomes 0..9.
     */
    private void toIndicesXRange(IndexRange indexRange)
    {
        if (indexRange.getIsDefined())
        {
            indexRange.setMin(Math.max(indexRange.getMin(), 0));
            indexRange.setMax(Math.min(indexRange.getMax(), xColumn.size() - 1));
        }

        // Example: a category window 12.0..15.0 over 10 points arrives as 12..9; min becomes 0,
        // giving 0..9.
        if (indexRange.getMin().compareTo(indexRange.getMax()) > 0)
        {
            indexRange.setMin(0);
        }

        IxveVioDebugLogger.instance().writeLine("DataSeries", "IndexRange: Min=%d, Max=%d",
                indexRange.getMin(), indexRange.getMax());
    }

    @Override
    public final void clear(boolean clearType)
    {
        lock.writeLock().lock();

        try
        {
            // True empties the existing columns in place; false builds new ones through
            // recreateColumns, picking up the current fifoCapacity.
            if (clearType)
            {
                clearColumns();
            } else
            {
                recreateColumns();
            }

            onDataSeriesChanged(2);

            // Resets the sorted and evenly-spaced flags along with the data.
            dataDistributionCalculator.clear();
        } finally
        {
            lock.writeLock().unlock();
        }
    }

    protected void clearColumns()
    {
        xColumn.clear();
    }

    @Override
    public int getCount()
    {
        return xColumn.size();
    }

    @Override
    public final Integer getFifoCapacity()
    {
        return fifoCapacity;
    }

    /**
     * Category axis values are indices, so they are floored, ceiled and clamped, e.g. 2.4..5.2
     * over 4 points gives 2..3. Other axes search by value, rounding min down and max up so points
     * straddling the window edges are included. An empty column yields 0,-1, an empty span.
     */
    protected void getIndicesXRange(IndexRange destIndexRange, double xMin, double xMax,
            boolean isCategoryAxisCalculator)
    {
        if (!xColumn.isEmpty())
        {
            if (isCategoryAxisCalculator)
            {
                destIndexRange.setMinMaxDouble(Math.max(Math.floor(xMin), 0),
                        Math.min(Math.ceil(xMax), xColumn.size() - 1));
            } else
            {
                searchDataIndexOn(destIndexRange, xMin, xMax, SearchMode.RoundDown,
                        SearchMode.RoundUp);
            }

            toIndicesXRange(destIndexRange);
        } else
        {
            destIndexRange.setMinMax(0, -1);
        }
    }

    @Override
    public final void getIndicesXRange(IndexRange destIndexRange,
            ICoordinateCalculator xAxisCoordCalculator)
    {
        getIndicesXRange(destIndexRange, xAxisCoordCalculator.getMinAsDouble(),
                xAxisCoordCalculator.getMaxAsDouble(),
                xAxisCoordCalculator.isCategoryAxisCalculator());
    }

    @Override
    public final void getIndicesYRange(IndexRange destIndexRange,
            ICoordinateCalculator xAxisCoordCalculator)
    {
        // The Y index range covers every point, whatever the axis shows.
        destIndexRange.setMinMax(0, getCount() - 1);
    }

    @Override
    public final IRange<TY> getWindowedYRange(ICoordinateCalculator xAxisCoordCalculator,
            boolean shouldIncludePositiveOnly)
    {
        Guard.notNull(xAxisCoordCalculator, "xCoordCalc");

        IndexRange indexRange = new IndexRange();

        getIndicesXRange(indexRange, xAxisCoordCalculator.getMinAsDouble(),
                xAxisCoordCalculator.getMaxAsDouble(),
                xAxisCoordCalculator.isCategoryAxisCalculator());

        // When no index range was found, the full span of the Y type is returned.
        if (indexRange.getIsDefined())
        {
            return getWindowedYRange(indexRange, shouldIncludePositiveOnly);
        }
        else
        {
            return RangeFactory.newRange(yType, yMath.getMinValue(), yMath.getMaxValue());
        }
    }

    @Override
    public ISmartList<TX> getXValues()
    {
        // This is the live column; a reference taken earlier stops following the series once
        // setFifoCapacity or clear(false) replaces xColumn.
        return xColumn;
    }

    protected void initColumns()
    {
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    protected void initColumnsAsFifo(int newCapacity)
    {
        xColumn = FifoBufferFactory.createSmart(xType, newCapacity);
    }

    @Override
    public final boolean isDataEvenlySpaced()
    {
        return dataDistributionCalculator.isDataEvenlySpaced();
    }

    @Override
    public final boolean isDataSortedAscending()
    {
        return dataDistributionCalculator.isDataSortedAscending();
    }

    @Override
    public final boolean isFifo()
    {
        return fifoCapacity != null;
    }

    @Override
    public final void setFifoCapacity(Integer value)
    {
        // Rebuilding the columns here means values held before are not carried over.
        this.fifoCapacity = value;

        recreateColumns();
    }

    @Override
    protected void updateXRange(IRange<TX> rangeToUpdate)
    {
        // Sorted data takes its range from the first and last elements; otherwise getMinMax
        // computes it over the whole column.
        if (isDataSortedAscending())
        {
            // an empty column yields an inverted range (max value as min, min value as max)
            TX minValue = xMath.getMaxValue();
            TX maxValue = xMath.getMinValue();

            if (!xColumn.isEmpty())
            {
                minValue = xColumn.get(0);
                maxValue = xColumn.get(xColumn.size() - 1);
            }

            rangeToUpdate.setMinMax(minValue, maxValue);
        } else
        {
            xColumn.getMinMax(rangeToUpdate);
        }
    }
}
