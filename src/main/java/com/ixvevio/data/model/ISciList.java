package com.ixvevio.data.model;

import android.os.Parcelable;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.List;

@SuppressWarnings("javadoc")
public interface ISciList<T extends Comparable<T>> extends Parcelable, List<T> {
	/**
	 * <code>addRange</code> adds the given <code>values</code> to the current list, inserting them starting at <code>startIdx</code>
	 * 
	 * @param values
	 *            The values to add to the current list
	 * @param startIdx
	 *            The index where to insert the first of the values
	 * 
	 * @return Was the operation performed successfully
	 */
	boolean addRange(int startIdx, IValues<T> values);

	boolean addRange(int startIdx, Iterable<T> values);

	boolean addRange(int startIdx, T[] values);

	boolean addRange(IValues<T> values);

	boolean addRange(Iterable<T> values);

	boolean addRange(T[] values);

	void getDoubleValues(DoubleValues dst, IntegerValues dstSize);

	Class<T> getItemsClass();

	T getMaximum();

	/**
	 * Writes the min and max of count items starting at startIdx into rangeDst rather than
	 * returning a new range.
	 */
	void getMinMax(int startIdx, int count, IRange<T> rangeDst);

	void getMinMax(IRange<T> yRangeDst);

	/**
	 * Like getMinMax, but only positive values count.
	 */
	void getMinMaxPositive(int startIdx, int count, IRange<T> rangeDst);

	T getMinimum();

	void removeRange(int index, int count);

	void setRange(int destId, IValues<T> values);

	void setRange(int destId, Iterable<T> values);

	void setRange(int idDest, T[] data);

	void setSize(int indexToDef);
}
