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
 * Represents a specialized collection containing OHLC data (Open, High, Low, Close) to represent candles or bars.
 * 
 */
public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IOhlcDataSeries<TX, TY>, IXyDataSeriesValues<TX, TY> {
	/**
	 * The four Y columns and the X column are kept index-aligned: every mutator below touches all
	 * five in the same order under the write lock, so index i in each column describes the same
	 * bar.
	 */
	private ISciList<TY> openValues;
	private ISciList<TY> highValues;
	private ISciList<TY> lowValues;
	private ISciList<TY> closeValues;
	
	/**
	 * Initializes a new instance of the {@link OhlcDataSeries} with the default data distribution calculator for calculation optimization.
	 * @param xType the X-values data type.
	 * @param yType the Y-values data type.
     */
	public OhlcDataSeries(Class<TX> xType, Class<TY> yType) {
		this(xType, yType, new DefaultDataDistributionCalculator<TX>());
	}
	
	/**
	 * Initializes a new instance of the {@link OhlcDataSeries}.
	 * @param xType the X-values data type.
	 * @param yType the Y-values data type.
	 * @param dataDistributionCalculator the X-values data distribution calculator.
     */
	public OhlcDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
		super(xType, yType, dataDistributionCalculator);
		// Each column starts with an initial capacity of 128; initColumns and initColumnsAsFifo
		// later replace these lists.
		openValues = SciListFactory.create(yType, 128);
		highValues = SciListFactory.create(yType, 128);
		lowValues = SciListFactory.create(yType, 128);
		closeValues = SciListFactory.create(yType, 128);
	}
	
	/**
	 * Implementation of {@link #append(IValues, IValues, IValues, IValues, IValues)}.
     */
	@Override
	public void append(IValues<TX> xValues, final IValues<TY> openYValues, final IValues<TY> highYValues, final IValues<TY> lowYValues, final IValues<TY> closeYValues) {
		lock.writeLock().lock();
		
		try {
			// The count is taken before X is appended so the distribution calculator can examine
			// only the newly added tail, starting at this index.
			final int countBefore = xColumn.size();
			
			xColumn.addRange(xValues);
			
			this.openValues.addRange(openYValues);
			this.highValues.addRange(highYValues);
			this.lowValues.addRange(lowYValues);
			this.closeValues.addRange(closeYValues);
			
			// The change notification is raised before the distribution calculator is told about
			// the new X values, and both happen while the write lock is still held.
			onDataSeriesChanged(1);
			// Only X values feed the distribution calculator; the OHLC values play no part in the
			// sorted or evenly spaced flags.
			dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #append(Comparable, Comparable, Comparable, Comparable, Comparable)}.
     */
	@Override
	public void append(TX xValue, TY openYValue, TY highYValue, TY lowYValue, TY closeYValue) {
		lock.writeLock().lock();
		
		try {
			xColumn.add(xValue);
			
			this.openValues.add(openYValue);
			this.highValues.add(highYValue);
			this.lowValues.add(lowYValue);
			this.closeValues.add(closeYValue);
			
			onDataSeriesChanged(1);
			// The single-value path passes only the new X value, since the calculator compares it
			// against the existing last value of xColumn.
			dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Implementation of {@link #append(Iterable, Iterable, Iterable, Iterable, Iterable)}.
     */
	@Override
	public void append(final Iterable<TX> xItems, final Iterable<TY> openItems, final Iterable<TY> highItems, final Iterable<TY> lowItems, final Iterable<TY> closeItems) {
		lock.writeLock().lock();
		
		try {
			// The lengths of the five sources are never compared, so mismatched inputs leave the
			// columns misaligned.
			final int countBefore = xColumn.size();
			
			xColumn.addRange(xItems);
			
			this.openValues.addRange(openItems);
			this.highValues.addRange(highItems);
			this.lowValues.addRange(lowItems);
			this.closeValues.addRange(closeItems);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.onAppendValues(xColumn, countBefore, xItems, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #append(Comparable[], Comparable[], Comparable[], Comparable[], Comparable[])}.
     */
	@Override
	public void append(final TX[] xArray, final TY[] openArray, final TY[] highArray, final TY[] lowArray, final TY[] closeArray) {
		lock.writeLock().lock();
		
		try {
			final int countBefore = xColumn.size();
			
			xColumn.addRange(xArray);
			this.openValues.addRange(openArray);
			this.highValues.addRange(highArray);
			this.lowValues.addRange(lowArray);
			this.closeValues.addRange(closeArray);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.onAppendValues(xColumn, countBefore, xArray, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Clears all X and Y data from the {@link BaseDataSeries}.
	 */
	@Override
	protected void clearColumns() {
		super.clearColumns();
		openValues.clear();
		highValues.clear();
		lowValues.clear();
		closeValues.clear();
	}
	
	/**
     * Gets the close values.
     */
	@Override
	public ISciList<TY> getCloseValues() {
		return closeValues;
	}
	
	/**
	 * Implementation of {@link IDataSeries#getDataSeriesType()}.
     */
	@Override
	public DataSeriesType getDataSeriesType() {
		return DataSeriesType.Ohlc;
	}

	/**
	 * Implementation of {@link BaseDataSeries#getHasValues()}.
     */
	@Override
	public boolean getHasValues() {
		// All five columns must be non-empty; a series counts as having values only when X and
		// every OHLC column hold data.
		return super.getHasValues()
			   && openValues.size() > 0
			   && highValues.size() > 0
			   && lowValues.size() > 0
			   && closeValues.size() > 0;
	}
	
	/**
     * Gets the high values
     */
	@Override
	public ISciList<TY> getHighValues() {
		return highValues;
	}
	
	/**
     * Gets the low values.
     */
	@Override
	public ISciList<TY> getLowValues() {
		return lowValues;
	}
	
	/**
	 * Gets the open values.
     */
	@Override
	public ISciList<TY> getOpenValues() {
		return openValues;
	}
	
	/**
	 * Implementation of {@link XDataSeries#getWindowedYRange(IndexRange, boolean)}.
     */
	@Override
	public IRange<TY> getWindowedYRange(IndexRange rangeToFind, boolean shouldIncludePositiveOnly) {
		// The index window is clamped to the data. The max is made exclusive by adding 1. For
		// example, with a range of 2..5 and 4 points, the window becomes 2..4.
		final int minIndex = Math.max(rangeToFind.getMin(), 0);
		
		// One range object is reused. The high column's min and max are copied out before the low
		// column overwrites it, and then the two are merged.
		final IRange<TY> result = RangeFactory.newRange(yType);
		
		lock.readLock().lock();
		
		try {
			final int maxIndex = Math.min(rangeToFind.getMax() + 1, getCount());
			final TY highMin, highMax;
			
			// When the flag is set, only positive values are considered, through
			// getMinMaxPositive; otherwise all values in the window are used.
			if (shouldIncludePositiveOnly) {
				highValues.getMinMaxPositive(minIndex, maxIndex, result);
				highMin = result.getMin();
				highMax = result.getMax();

				lowValues.getMinMaxPositive(minIndex, maxIndex, result);
			} else {
				highValues.getMinMax(minIndex, maxIndex, result);
				highMin = result.getMin();
				highMax = result.getMax();

				lowValues.getMinMax(minIndex, maxIndex, result);
			}

			// The result is the union of the high and low extremes, so the window spans from the
			// smallest low or high to the largest.
			result.union(highMin, highMax);
		} finally {
			lock.readLock().unlock();
		}

		return result;
	}
	
	/**
     * Gets the store of values in the OhlcDataSeries. Same as {@link #getCloseValues()}.
     */
	@Override
	public ISciList<TY> getYValues() {
		// The close column serves as the generic Y column, so code that treats this as an XY
		// series sees the close prices.
		return closeValues;
	}
	
	/**
	 * Initializes the {@link BaseDataSeries} columns as not FIFO.
	 */
	@Override
	protected void initColumns() {
		super.initColumns();
		
		// The columns are replaced, not cleared, so any reference previously obtained from a
		// getter no longer reflects this series.
		openValues = SciListFactory.create(yType, 128);
		highValues = SciListFactory.create(yType, 128);
		lowValues = SciListFactory.create(yType, 128);
		closeValues = SciListFactory.create(yType, 128);
	}
	
	/**
	 * Initializes the {@link BaseDataSeries} columns as FIFO buffer where adding a new point when {@link OhlcDataSeries#getCount()} - fifoCapacity will remove the oldest value.
	 * @param fifoCapacity the value to limit the {@link OhlcDataSeries#getCount()}. Once exceeded, new data will overwrite old data.
	 */
	@Override
	protected void initColumnsAsFifo(int fifoCapacity) {
		super.initColumnsAsFifo(fifoCapacity);
		
		// Every Y column gets the same capacity as X, so all five evict their oldest entry
		// together and stay aligned.
		openValues = FifoBufferFactory.create(yType, fifoCapacity);
		highValues = FifoBufferFactory.create(yType, fifoCapacity);
		lowValues = FifoBufferFactory.create(yType, fifoCapacity);
		closeValues = FifoBufferFactory.create(yType, fifoCapacity);
	}
	
	/**
	 * Implementation of {@link #insert(int, Comparable, Comparable, Comparable, Comparable, Comparable)}.
     */
	@Override
	public void insert(int index, TX xValue, TY openYValue, TY highYValue, TY lowYValue, TY closeYValue) {
		lock.writeLock().lock();
		
		try {
			xColumn.add(index, xValue);
			this.openValues.add(index, openYValue);
			this.highValues.add(index, highYValue);
			this.lowValues.add(index, lowYValue);
			this.closeValues.add(index, closeYValue);
	        
	        onDataSeriesChanged(1);
			dataDistributionCalculator.onInsertValue(xColumn, index, xValue, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #insertRange(int, IValues, IValues, IValues, IValues, IValues)}.
     */
	@Override
	public void insertRange(int index, final IValues<TX> xValues, final IValues<TY> openYValues, final IValues<TY> highYValues, final IValues<TY> lowYValues, final IValues<TY> closeYValues) {
		lock.writeLock().lock();
		
		try {
			final int countBefore = xColumn.size();
			
			xColumn.addRange(index, xValues);
			
			// The number actually inserted is measured from the X column, so the calculator
			// receives the X count rather than the Y counts.
			final int countAfter = xColumn.size();
			
			this.openValues.addRange(index, openYValues);
			this.highValues.addRange(index, highYValues);
			this.lowValues.addRange(index, lowYValues);
			this.closeValues.addRange(index, closeYValues);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #insertRange(int, Iterable, Iterable, Iterable, Iterable, Iterable)}.
     */
	@Override
	public void insertRange(int index, final Iterable<TX> xItems, final Iterable<TY> openItems, final Iterable<TY> highItems, final Iterable<TY> lowItems, final Iterable<TY> closeItems) {
		lock.writeLock().lock();
		
		try {
			final int countBefore = xColumn.size();
			
			xColumn.addRange(index, xItems);
			
			final int countAfter = xColumn.size();
			
			this.openValues.addRange(index, openItems);
			this.highValues.addRange(index, highItems);
			this.lowValues.addRange(index, lowItems);
			this.closeValues.addRange(index, closeItems);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xItems, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #insertRange(int, Comparable[], Comparable[], Comparable[], Comparable[], Comparable[])}.
     */
	@Override
	public void insertRange(int index, final TX[] xArray, final TY[] openArray, final TY[] highArray, final TY[] lowArray, final TY[] closeArray) {
		lock.writeLock().lock();
		
		try {
			final int countBefore = xColumn.size();
			
			xColumn.addRange(index, xArray);
			
			final int countAfter = xColumn.size();
			
			this.openValues.addRange(index, openArray);
			this.highValues.addRange(index, highArray);
			this.lowValues.addRange(index, lowArray);
			this.closeValues.addRange(index, closeArray);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xArray, getAcceptsUnsortedData());
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
     * Removes the value at the specified index.
     * @param index - the values to remove index.
     */
	@Override
	public void removeAt(int index) {
		lock.writeLock().lock();
		
		try {
			xColumn.remove(index);

			openValues.remove(index);
			highValues.remove(index);
			lowValues.remove(index);
			closeValues.remove(index);
			
			onDataSeriesChanged(1);
			// After a removal, the calculator only re-evaluates its flags; it is not given the
			// removed index.
			dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #removeRange(int, int)}.
     */
	@Override
	public void removeRange(int startIndex, int endIndex) {
		lock.writeLock().lock();
		
		try {
			xColumn.removeRange(startIndex, endIndex);

			openValues.removeRange(startIndex, endIndex);
			highValues.removeRange(startIndex, endIndex);
			lowValues.removeRange(startIndex, endIndex);
			closeValues.removeRange(startIndex, endIndex);
			
			onDataSeriesChanged(1);
			dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Implementation of {@link #update(int, IValues, IValues, IValues, IValues)}.
     */
	@Override
	public void update(int index, IValues<TY> openYValues, IValues<TY> highYValues, IValues<TY> lowYValues, IValues<TY> closeYValues) {
		// Updates rewrite Y values in place without touching X, so the distribution calculator is
		// not called here.
		lock.writeLock().lock();
		
		try {
			this.openValues.setRange(index, openYValues);
			this.highValues.setRange(index, highYValues);
			this.lowValues.setRange(index, lowYValues);
			this.closeValues.setRange(index, closeYValues);
			
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #update(int, Comparable, Comparable, Comparable, Comparable)}.
     */
	@Override
	public void update(int index, TY openYValue, TY highYValue, TY lowYValue, TY closeYValue) {
		lock.writeLock().lock();
		
		try {
			this.openValues.set(index, openYValue);
			this.highValues.set(index, highYValue);
			this.lowValues.set(index, lowYValue);
			this.closeValues.set(index, closeYValue);
			
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Implementation of {@link #update(int, Iterable, Iterable, Iterable, Iterable)}.
     */
	@Override
	public void update(int startIndex, final Iterable<TY> openItems, final Iterable<TY> highItems, final Iterable<TY> lowItems, final Iterable<TY> closeItems) {
		lock.writeLock().lock();
		
		try {
			this.openValues.setRange(startIndex, openItems);
			this.highValues.setRange(startIndex, highItems);
			this.lowValues.setRange(startIndex, lowItems);
			this.closeValues.setRange(startIndex, closeItems);
			
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Implementation of {@link #update(int, Comparable[], Comparable[], Comparable[], Comparable[])}.
     */
	@Override
	public void update(int index, TY[] openArray, TY[] highArray, TY[] lowArray, TY[] closeArray) {
		lock.writeLock().lock();
		
		try {
			this.openValues.setRange(index, openArray);
			this.highValues.setRange(index, highArray);
			this.lowValues.setRange(index, lowArray);
			this.closeValues.setRange(index, closeArray);
			
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Gets the min and max values of the values store.
	 * @param rangeToUpdate the {@link IRange} which will be the min and max range.
	 */
	@Override
	protected void updateYRange(IRange<TY> rangeToUpdate) {
		// The Y extent spans from the lowest low to the highest high. Open and close values are
		// ignored because they lie within that span for well-formed bars.
		final TY yMax = highValues.getMaximum();
		final TY yMin = lowValues.getMinimum();

		rangeToUpdate.setMinMax(yMin, yMax);
	}
}
