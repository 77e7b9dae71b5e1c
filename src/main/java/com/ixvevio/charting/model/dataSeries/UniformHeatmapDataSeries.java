package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;

/**
 * A Specialized collection containing 3-Dimensional X,Y,Z data for use with a uniform heatmap.
 * 
 */
public class UniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> 
	extends DataSeries<TX, TY> 
	implements IUniformHeatmapDataSeries<TX, TY, TZ>  {

	/**
	 * Operations that would change the fixed grid size, or treat it as FIFO, throw this message.
	 */
	private static final String OPERATION_NOT_SUPPORTED_MESSAGE = "This operation isn't supported by this type of data series";
	
	// The Xvalue at index 0 [default ctor = 0]
	private TX startX = xMath.getZeroValue();
	
	// Step between each X value [default ctor = 1]
	private TX stepX = xMath.inc(startX);
	
	// The Y value at index 0 [default ctor = 0]
	private TY startY = yMath.getZeroValue();
	
	// Step between each Y value [default ctor = 1]
	private TY stepY = yMath.inc(startY);
	
	protected final Class<TZ> zType;
	protected final IMath<TZ> zMath;
	
	/**
	 * The grid size is fixed at construction. For example, xSize 4 and ySize 5 gives a count of 20
	 * cells.
	 */
	protected final int xSize, ySize, count;
    
	private final ISciList<TZ> zValues;
	
	/**
	 * Initializes a new instance of the {@link UniformHeatmapDataSeries}.
	 * @param xType an X-values data type.
	 * @param yType an Y-values data type.
	 * @param zType an Z-values data type.
	 * @param xSize number of X values on the Canvas.
	 * @param ySize Number of Y values on the Canvas.
     */
	public UniformHeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, int xSize, int ySize){
		super(xType, yType);

		this.zType = zType;
		this.zMath = GenericMathFactory.create(zType);

		this.xSize=xSize;		
		this.ySize=ySize;
		this.count=this.xSize*this.ySize;
		
		// The Z buffer is sized to the whole grid up front, so each cell index is valid
		// immediately; no values are ever appended.
		this.zValues = FifoBufferFactory.create(zType, count);
		this.zValues.setSize(count);
	}
	
	
	/**
	 * Not supported by {@link UniformHeatmapDataSeries}.
	 */
	@Override 
	public void clear(boolean keepCapacity) { throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE); }
	
	/**
	 * Gets the number of data points in the series.
	 * If the series has been defined for xSize = 4, ySize = 5, this will return 20.
     */
	@Override 
	public final int getCount() {
		return count;
	}
	
	/**
	 * Implementation of {@link IDataSeries#getDataSeriesType()}.
     */
	@Override 
	public final DataSeriesType getDataSeriesType() {
		return DataSeriesType.Heatmap;
	}
	
	/**
	 * Not supported by {@link UniformHeatmapDataSeries}.
	 */
	@Override 
	public final Integer getFifoCapacity() {
		throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
	}

	/**
	 * Gets the start and end indices in the X values to the specified range.
	 * @param range the index range to update.
	 * @param dataRange the calculator whose visible range is searched.
     */
	@Override 
	public void getIndicesXRange(IndexRange range, ICoordinateCalculator dataRange) {
		final double startDouble = xMath.toDouble(startX);
		final double stepDouble = xMath.toDouble(stepX);
		final double minimumDouble = dataRange.getMinAsDouble();
		final double maximumDouble = dataRange.getMaxAsDouble();
		// The visible range is converted to cell indices by flooring the low end and taking the
		// ceiling of the high end. For example, with start 0, step 2 and a visible range of 3..7,
		// the result is 1..4, clamped to 0..xSize-1.
		final int minimum = (int) Math.floor((minimumDouble - startDouble) / stepDouble);
		final int maximum = (int) Math.ceil((maximumDouble - startDouble) / stepDouble);
		final int start = Math.max(0, minimum);
		final int end = Math.min(xSize - 1, maximum);

		range.setMinMax(start, end); 
	}

	/**
	 * Gets the start and end indices in the Y values to the specified range.
	 * @param range the index range to update.
	 * @param dataRange the calculator whose visible range is searched.
     */
	@Override 
	public void getIndicesYRange(IndexRange range, ICoordinateCalculator dataRange) {
		final double startDouble = yMath.toDouble(startY);
		final double stepDouble = yMath.toDouble(stepY);
		final double minimumDouble = dataRange.getMinAsDouble();
		final double maximumDouble = dataRange.getMaxAsDouble();
		final int minimum = (int) Math.floor((minimumDouble - startDouble) / stepDouble);
		final int maximum = (int) Math.ceil((maximumDouble - startDouble) / stepDouble);
		final int start = Math.max(0, minimum);
		final int end = Math.min(ySize - 1, maximum);

		range.setMinMax(start, end); 
	}
	
	/**
	 * Gets the starting X value.
	*/
	@Override 
	public final TX getStartX() {
		return startX;
	}
	
	/**
	 * Gets the starting Y value.
	*/
	@Override 
	public final TY getStartY() {
		return startY;
	}
	
	/**
	 * Gets the amount of change in the X-values between each data point.
	*/
	@Override 
	public final TX getStepX() {
		return stepX;
	}

	/**
	 * Gets the amount of change in the Y-values between each data point.
	*/
	@Override 
	public TY getStepY() {
		return stepY;
	}
	
	/**
	 * Returns a copy of the whole Y range of the series.
	 */
	@Override 
	public IRange<TY> getWindowedYRange(ICoordinateCalculator xRangeToFind, boolean shouldIncludePositiveOnly) {
		// The Y range is copied so that callers cannot mutate the series' cached range.
		final IRange<TY> yRange = getYRange();
		return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
	}
	
	/**
	 * Returns a copy of the whole Y range of the series.
	 */
	@Override 
	public IRange<TY> getWindowedYRange(IndexRange xRangeToFind, boolean shouldIncludePositiveOnly) {
		final IRange<TY> yRange = getYRange();
		return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
	}

	@Override 
	public final int getXIndex(int index) {
		// Z values are stored row-major: a flat index i lies at column i % xSize and row i /
		// xSize. With xSize 4, index 9 maps to x 1, y 2.
		return index % xSize;
	}
	
	@Override 
	/**
	 * Gets the size in points along the X-axis.
	 */
	public final int getXSize() {
		return xSize;
	}
	
	@Override
	public TX getXValueAt(int index) {
		// An X value is computed as startX + stepX * index. It is never stored.
		final TX delta = xMath.mult(stepX, index);
		return xMath.add(startX, delta);
	}
	
	@Override 
	public final int getYIndex(int index) {
		return index / xSize;
	}
	
	@Override
	public final int getYSize() {
		return ySize;
	}
	
	@Override
	public TY getYValueAt(int index) {
		final TY delta = yMath.mult(stepY, index);
		return yMath.add(startY, delta);
	} 
	
	@Override 
	public final int getZIndex(int xIndex, int yIndex) {
		// This is the inverse of getXIndex and getYIndex. For example, with xSize 4, cell (1, 2)
		// maps to flat index 9.
		return yIndex * xSize + xIndex;
	}
	
	@Override
	public TZ getZValueAt(int xIndex, int yIndex) {
		final int index = getZIndex(xIndex, yIndex);
		return zValues.get(index);
	}
	
	/**
	 * Gets the Z values of the series.
     */
	@Override 
	public final ISciList<TZ> getZValues() {
		return zValues;
	}
	
	/**
	 * Gets whether the data is evenly spaced or not.
     */
	@Override 
	public final boolean isDataEvenlySpaced() {
		return true;
	}
	
	/**
	 * Gets whether the data is presorted in Ascending order or not.
     */
	@Override 
	public final boolean isDataSortedAscending() {
		return true;
	}

	/**
	 * A {@link UniformHeatmapDataSeries} is never a FIFO series.
	 */
	@Override 
	public final boolean isFifo() {
		return false;
	}

	/**
	 * Not supported by {@link UniformHeatmapDataSeries}.
	 */
	@Override 
	public final void setFifoCapacity(Integer value) {
		throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
	}

	/**
	 * Sets the starting X value.
     */
	@Override 
	public final void setStartX(TX startX) {
		// Setting an equal value is a no-op, which avoids a redundant change notification.
		if (xMath.compare(this.startX, startX) == 0) {
			return;
		}
		
		this.startX = startX;
		onDataSeriesChanged(1);
	}

	/**
	 * Sets the starting Y value.
     */
	@Override 
	public final void setStartY(TY startY) {
		if (yMath.compare(this.startY, startY) == 0) {
			return;
		}
		
		this.startY = startY;
		onDataSeriesChanged(1);
	}

	/**
	 * Sets the amount of change in the X-values between each data point.
	 * @param stepX the value of the change in the X-value between each data point.
     */
	@Override 
	public final void setStepX(TX stepX) {
		if (xMath.compare(this.stepX, stepX) == 0) {
			return;
		}
		
		// The step must be positive, because the index calculations divide by it and assume
		// ascending order. The check runs after the equality test, so re-setting the current value
		// skips validation.
		Guard.isTrue(xMath.compare(stepX, xMath.getZeroValue()) > 0, "StepX should be greater than 0");
		
		this.stepX = stepX;
		onDataSeriesChanged(1);
	}

	/**
	 * Sets the amount of change in the Y-values between each data point.
	 * @param stepY the value of the change in the Y-value between each data point.
     */
	@Override 
	public final void setStepY(TY stepY) {
		if (yMath.compare(this.stepY, stepY) == 0) {
			return;
		}
		
		Guard.isTrue(yMath.compare(stepY, yMath.getZeroValue()) > 0, "StepY should be greater than 0");
		
		this.stepY = stepY;
		onDataSeriesChanged(1);
	}
	
	@Override 
	public void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> values) {
		lock.writeLock().lock();
		
		try {
			int startIndex = getZIndex(xIndex, yIndex);
			
			// The values are written from the start cell onward in row-major order, so a long
			// source continues onto the following rows.
			zValues.setRange(startIndex, values);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	@Override 
	public void updateRangeZAt(int xIndex, int yIndex, List<TZ> values) {
		lock.writeLock().lock();
		
		try {
			int startIndex = getZIndex(xIndex, yIndex);
			
			zValues.setRange(startIndex, values);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override 
	public void updateRangeZAt(int xIndex, int yIndex, TZ[] values) {
		lock.writeLock().lock();
		
		try {
			int startIndex = getZIndex(xIndex, yIndex);
			
			zValues.setRange(startIndex, values);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	@Override
	protected void updateXRange(IRange<TX> rangeToUpdate) {
		// The upper bound is the value at index xSize, one step past the last cell, so the range
		// covers the full width of the final cell.
		final TX maximum = getXValueAt(xSize);
		rangeToUpdate.setMinMax(startX, maximum);
	}
	
	@Override
	protected void updateYRange(IRange<TY> rangeToUpdate) {
		final TY maximum = getYValueAt(ySize);
		rangeToUpdate.setMinMax(startY, maximum);
	}
	
	/**
	 * Updates the value at the specified X and Y index with the provided value.
	 * @param xIndex the index in the X values.
	 * @param yIndex the index in the Y values.
	 * @param value the data point value.
     */
	@Override 
	public void updateZAt(int xIndex, int yIndex, TZ value) {
		lock.writeLock().lock();
		
		try {
			int index = getZIndex(xIndex, yIndex);
			
			zValues.set(index, value);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Updates the values to the specified list.
	 * @param zValues {@link IValues} provider to apply the data series.
     */
	@Override 
	public void updateZValues(IValues<TZ> zValues) {
		lock.writeLock().lock();
		
		try {
			// The values are written from cell 0 onward; a shorter source leaves the remaining
			// cells unchanged.
			this.zValues.setRange(0, zValues);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Updates the values to the specified list.
	 * @param zList the {@link List} of values to apply to the data series.
     */
	@Override 
	public void updateZValues(List<TZ> zList) {
		lock.writeLock().lock();
		
		try {
			this.zValues.setRange(0, zList);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Updates the values to the specified list.
	 * @param values array of values to apply to the data series.
     */
	@Override 
	public void updateZValues(TZ[] values) {
		lock.writeLock().lock();
		
		try {
			this.zValues.setRange(0, values);
			onDataSeriesChanged(1);
		} finally {
			lock.writeLock().unlock();
		}
	}
}
