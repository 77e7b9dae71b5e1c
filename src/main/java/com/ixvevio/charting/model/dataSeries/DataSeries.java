package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of all data series: holds the observer list, the series name, the unsorted-data flag and
 * the cached X and Y ranges, and leaves storage and range calculation to subclasses.
 */
public abstract class DataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {
    @SuppressWarnings("unused")
    protected static final String TAG = "DataSeries";

    public static final int DEFAULT_SIZE = 128;

    private final List<IDataSeriesObserver> observers = new ArrayList<>();
    private String seriesName;
    private boolean acceptsUnsortedData = false;
    /**
     * Guards the series data; subclasses take the write lock while changing columns, and the range
     * getters take the read lock.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Observer access has its own monitor, so notifying observers does not depend on the data
     * lock.
     */
    private final Object dataSeriesObserversSyncRoot = new Object();

    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final IMath<TX> xMath;
    protected final IMath<TY> yMath;

    /**
     * Created once and refilled on every range request, so callers of getXRange and getYRange
     * receive the same instance each time.
     */
    private final IRange<TX> xRange;
    private final IRange<TY> yRange;

    /**
     * Create a new instance of {@link DataSeries} with the XType {@link Class} TX and
     * YType class TY
     *
     * @param xType the XType {@link Class} TX
     * @param yType the YType {@link Class} TY
     */
    protected DataSeries(Class<TX> xType, Class<TY> yType) {
        this.xType = xType;
        this.yType = yType;
        // The math helpers and ranges are built from the runtime classes because the generic types
        // are erased at run time.
        this.xMath = GenericMathFactory.create(xType);
        this.yMath = GenericMathFactory.create(yType);
        xRange = RangeFactory.newRange(xType);
        yRange = RangeFactory.newRange(yType);
    }

    @Override
    public final void addObserver(IDataSeriesObserver observer) {
        // Null observers are rejected here, so notification never has to check for null.
        Guard.notNull(observer, "observer");
        synchronized (dataSeriesObserversSyncRoot) {
            // Adding an observer that is already registered does nothing, so it is never notified
            // twice.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public final void clear() {
        // Clearing with no argument always notifies observers.
        clear(true);
    }

    /**
     * Whether data is accepted unsorted or not
     *
     * @return true if accepted, false otherwise
     */
    @Override
    public final boolean getAcceptsUnsortedData() {
        return acceptsUnsortedData;
    }

    @Override
    public boolean getHasValues() {
        return getCount() > 0;
    }

    @Override
    public final ReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final String getSeriesName() {
        return seriesName;
    }

    /**
     * Gets the xMath of type TX
     */
    @Override
    public final IMath<TX> getXMath() {
        return xMath;
    }

    /**
     * Gets the maximum X value
     */
    @Override
    public TX getXMax() {
        return getXRange().getMax();
    }

    /**
     * Gets the minimum X value
     */
    @Override
    public TX getXMin() {
        return getXRange().getMin();
    }

    @Override
    public final IRange<TX> getXRange() {
        // The range is recalculated under the read lock so that no writer can change the columns
        // halfway through.
        lock.readLock().lock();

        try {
            updateXRange(xRange);
        } finally {
            lock.readLock().unlock();
        }

        // The shared range object is returned after the lock is released, so a later call or a
        // concurrent write may change its contents.
        return xRange;
    }

    @Override
    public final Class<TX> getXType() {
        return xType;
    }

    /**
     * Gets the yMath of type TY
     */
    @Override
    public final IMath<TY> getYMath() {
        return yMath;
    }

    /**
     * Gets the maximum Y value
     */
    @Override
    public TY getYMax() {
        return getYRange().getMax();
    }

    /**
     * Gets the minimum Y value
     */
    @Override
    public TY getYMin() {
        return getYRange().getMin();
    }

    @Override
    public final IRange<TY> getYRange() {
        lock.readLock().lock();

        try {
            updateYRange(yRange);
        } finally {
            lock.readLock().unlock();
        }

        return yRange;
    }

    @Override
    public final Class<TY> getYType() {
        return yType;
    }

    /**
     * Observers are called while holding the observer monitor, so an observer that adds or removes
     * observers on another thread will block until notification ends.
     */
    protected final void onDataSeriesChanged(@DataSeriesUpdate.DataSeriesUpdateValue int type) {
        synchronized (dataSeriesObserversSyncRoot) {
            int observersCount = observers.size();
            if (observersCount > 0) {
                for (int i = 0; i < observersCount; i++) {
                    observers.get(i).onDataSeriesChanged(this, type);
                }
            }
        }
    }

    @Override
    public final void removeObserver(IDataSeriesObserver observer) {
        synchronized (dataSeriesObserversSyncRoot) {
            observers.remove(observer);
        }
    }

    /**
     * Sets whether data is accepted unsorted or not
     *
     * @param acceptsUnsortedData whether data is accepted unsorted or not
     */
    @Override
    public final void setAcceptsUnsortedData(boolean acceptsUnsortedData) {
        this.acceptsUnsortedData = acceptsUnsortedData;
    }

    /**
     * Sets the {@link String} name of the series and notifies observers if it changed
     *
     * @param seriesName the {@link String} name of the series
     */
    @Override
    public final void setSeriesName(String seriesName) {
        // Setting the same name again, including null to null, causes no notification.
        if (Objects.equals(this.seriesName, seriesName)) return;
        this.seriesName = seriesName;
        onDataSeriesChanged(DataSeriesUpdate.DATA_SERIES_UPDATE);
    }

    /**
     * Subclasses write the current minimum and maximum of their X data into outRange.
     */
    protected abstract void updateXRange(final IRange<TX> outRange);

    protected abstract void updateYRange(final IRange<TY> outRange);
}
