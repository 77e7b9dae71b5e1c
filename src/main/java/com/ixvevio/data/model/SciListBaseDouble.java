/*
 * Provides list operations over a primitive double array and boxes values to Double only at the
 * public boundary. Public methods validate arguments and positions, unbox incoming values, and
 * pass the actual storage changes to abstract addInternal, addArrayInternal, getInternal,
 * setInternal, removeRangeInternal and setRangeInternal methods from subclasses, which share the
 * items array and size. Minimum and maximum queries run on the raw array through SciListUtil,
 * which writes straight into the caller's range. An iterator checks the version counter on each
 * step, and the list round-trips through an Android Parcel as size, capacity and raw doubles.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IterableUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Base list of double values, which are stored internally in a primitive
 * double array and exposed as {@link Double}.
 */
abstract class SciListBaseDouble implements ISciListDouble {
	/**
	 * Thrown by the IValues overloads, which accept only DoubleValues because its double array is
	 * passed straight to storage.
	 */
	private static final String WRONG_VALUES_TYPE_MESSAGE = "Values should be of type DoubleValues";
	
	/**
	 * Backing store whose length is the capacity; the public index checks only reach slots below
	 * size.
	 */
	protected double[] items;
	
	/**
	 * Item count: positions 0 to size - 1 are readable, and insertions may also target size.
	 */
	protected int size;
	
	/**
	 * Modification counter compared by iterators; within this class it changes only in the
	 * iterator's remove(), and it is not part of the parceled state.
	 */
	protected transient int version;
	
	/**
	 * Double.class, used by IterableUtil.toArray to build a Double[] from a plain Iterable.
	 */
	protected final Class<Double> itemsClass;

	/**
	 * Creates an empty list with the requested room; 0 is accepted, and a negative capacity throws
	 * IllegalArgumentException.
	 */
	protected SciListBaseDouble(final int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity < 0");
		}
		
		this.items = createCollection(capacity);
		this.itemsClass = Double.class;
	}
	
	/**
	 * Field order must mirror writeToParcel: size, then capacity, then the values.
	 */
	SciListBaseDouble(final Parcel in) {
		this.size = in.readInt();
		// The array has to be allocated at the written capacity because Parcel.readDoubleArray
		// copies into the given array and rejects a length mismatch.
		this.items = createCollection(in.readInt());
		in.readDoubleArray(this.items);
		
		this.itemsClass = Double.class;
	}
	
	/**
	 * Unboxes element by element in order; a null element throws NullPointerException during
	 * auto-unboxing.
	 */
	private double[] unboxArray(final Double[] array) {	
		Guard.notNull(array, "array");
		
		final double[] doubleValues = new double[array.length];
		
		int index = 0;
		for(final Double value : array) {
			doubleValues[index++] = value;
		}
		
		return doubleValues;
	}
	
	/**
	 * Array length comes from collection.size(), and values are copied in iteration order; a null
	 * element throws during unboxing.
	 */
	private double[] unboxCollection(final Collection<? extends Double> collection) {
		Guard.notNull(collection, "collection");
		
		final double[] doubleValues = createCollection(collection.size());
		
		int index = 0;
		for(final Double value : collection) {
			doubleValues[index++] = value;
		}
		
		return doubleValues;
	}
	
	private void validateIndex(final int index) {
		if(index < 0 || index >= this.size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	
	/**
	 * Accepts size as a valid insert position so callers can append at the end.
	 */
	private void validateInsertIndex(final int index) {
		if(index < 0 || index > this.size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	@Override
	public void add(final int location, final Double object) {
		Guard.notNull(object, "object");
		
		validateInsertIndex(location);
		
		// The value is unboxed before storage, so the list keeps the number, not the Double
		// instance.
		addInternal(location, object.doubleValue());
	}

	@Override
	public boolean add(final Double object) {
		Guard.notNull(object, "object");
		
		return addInternal(object.doubleValue());
	}

	@Override
	public boolean addAll(final int location, final Collection<? extends Double> collection) {
		validateInsertIndex(location);
		
		final double[] doubleValues = unboxCollection(collection);
		
		return addArrayInternal(location, doubleValues, doubleValues.length);
	}

	@Override
	public boolean addAll(final Collection<? extends Double> collection) {
		final double[] doubleValues = unboxCollection(collection);
		
		return addArrayInternal(doubleValues, doubleValues.length);
	}
	
	/**
	 * Abstract storage hooks; every caller in this class has already validated location and
	 * produced a primitive array and count.
	 */
	protected abstract boolean addArrayInternal(final int location, final double[] items, final int count);
	
	protected abstract boolean addArrayInternal(final double[] items, final int count);
	
	protected abstract boolean addInternal(final double object);
	
	protected abstract boolean addInternal(final int location, final double object);

	@Override
	public boolean addRange(final int location, final IValues<Double> values) {
		validateInsertIndex(location);
		
		if (!(values instanceof DoubleValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DoubleValues array = (DoubleValues) values;
				
		// Passes DoubleValues' array together with its size() as the count, so no boxing happens
		// on the way in.
		return addArrayInternal(location, array.getItemsArray(), array.size());	
	}

	@Override
	public boolean addRange(final int location, final Iterable<Double> range) {
		validateInsertIndex(location);
		
		Guard.notNull(range, "iterable");
		
		// Collections reuse addAll, which sizes the array by size(); other iterables are first
		// collected into a Double[].
		if(range instanceof Collection<?>) {
			@SuppressWarnings("unchecked")
			final Collection<Double> collection = (Collection<Double>)range;
			return addAll(location, collection);
		} else {
			final double[] doubleValues = unboxArray(IterableUtil.toArray(range, this.itemsClass));
			
			return addArrayInternal(location, doubleValues, doubleValues.length);
		}
	}

	@Override
	public boolean addRange(final int location, final Double[] values) {
		validateInsertIndex(location);
		
		final double[] doubleValues = unboxArray(values);

		return addArrayInternal(location, doubleValues, doubleValues.length);
	}

	@Override
	public boolean addRange(final IValues<Double> values) {
		if (!(values instanceof DoubleValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DoubleValues array = (DoubleValues) values;
				
		return addArrayInternal(array.getItemsArray(), array.size());
	}

	@Override
	public boolean addRange(final Iterable<Double> range) {
		Guard.notNull(range, "iterable");
		
		if(range instanceof Collection<?>) {
			@SuppressWarnings("unchecked")
			final Collection<Double> collection = (Collection<Double>)range;
			return addAll(collection);
		} else {
			final double[] doubleValues = unboxArray(IterableUtil.toArray(range, this.itemsClass));
			
			return addArrayInternal(doubleValues, doubleValues.length);
		}
	}

	@Override
	public boolean addRange(final Double[] values) {
		final double[] doubleValues = unboxArray(values);

		return addArrayInternal(doubleValues, doubleValues.length);
	}
	
	@Override
	public boolean contains(final Object object) {
		return indexOf(object) != -1;
	}

	@Override
	public boolean containsAll(final Collection<?> collection) {
		// Returns false at the first missing value; an empty collection gives true.
		for(final Object value : collection) {
			if(!contains(value)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Single place that allocates double storage, shared by the constructors and unboxCollection.
	 */
	protected double[] createCollection(final int capacity) {
		return new double[capacity];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Double get(final int location) {
		validateIndex(location);
		
		// The primitive from getInternal is auto-boxed into a Double on return.
		return getInternal(location);
	}
	
	protected abstract double getInternal(final int location);

	@Override
	public final double[] getItemsArray() {
		return getItemsArray(true);
	}
	
	@Override
	public double[] getItemsArray(final boolean createNew) {
		return this.items;
	}

	@Override
	public final Class<Double> getItemsClass() {
		return this.itemsClass;
	}
	
	@Override
	public Double getMaximum() {
		// Computes the maximum over the raw array through SciListUtil with bounds 0 and size, then
		// boxes it on return.
		return SciListUtil.instance().maximum(this.items, 0, this.size);
	}

	@Override
	public void getMinMax(final int start, final int endIncluding, final IRange<Double> destRange) {
		final double[] values = getItemsArray();
		
		// destRange is filled directly by SciListUtil; doubles need no conversion step.
		SciListUtil.instance().minMax(values, start, endIncluding, destRange);
	}
	
	@Override
	public void getMinMax(final IRange<Double> destRange) {
		SciListUtil.instance().minMax(this.items, 0, this.size, destRange);
	}

	@Override
	public void getMinMaxPositive(final int start, final int endIncluding, final IRange<Double> destRange) {
		final double[] values = getItemsArray();
		
		SciListUtil.instance().minMaxPositive(values, start, endIncluding, destRange);
	}

	@Override
	public Double getMinimum() {
		return SciListUtil.instance().minimum(this.items, 0, this.size);
	}
	
	@Override
	public int indexOf(final Object object) {
		// Values are compared with == on primitives, so a stored NaN is never found and 0.0
		// matches -0.0; non-Double arguments, such as an Integer 1, return -1 even when 1.0 is
		// stored.
		if(object != null && object instanceof Double) {
			final double itemToLookFor = ((Double)object).doubleValue();
			
			for(int i = 0; i < this.size; ++i) {
				if(itemToLookFor == getInternal(i)) {
					return i;
				}
			}
		}
		
		return -1;
	}

	@Override
	public boolean isEmpty() {
		return this.size == 0;
	}

	@Override
	public Iterator<Double> iterator() {
		return new SciListIterator();
	}

	@Override
	public int lastIndexOf(final Object object) {
		if(object != null && object instanceof Double) {
			final double itemToLookFor = ((Double)object).doubleValue();
			
			// Walks backwards from size - 1, so the last occurrence wins.
			for(int i = this.size - 1; i >= 0; --i) {
				if(itemToLookFor == getInternal(i)) {
					return i;
				}
			}
		}
		
		return -1;
	}

	@Override
	public ListIterator<Double> listIterator() {
		// Only forward iteration is supported; these calls throw UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<Double> listIterator(final int location) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double remove(final int location) {
		validateIndex(location);
		
		// The value is read first because the slot is gone after removeRangeInternal.
		final double removedValue = getInternal(location);
		
		removeRangeInternal(location, 1);

		return removedValue;
	}

	@Override
	public boolean remove(final Object object) {
		Guard.notNull(object, "object");
		
		// Finds the first equal value: with values 1.0, 2.0, 1.0, remove(1.0) deletes index 0 and
		// leaves the later 1.0.
		final int index = indexOf(object);
		
		if(index != -1) {
			removeRangeInternal(index, 1);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean removeAll(final Collection<?> collection) {
		Guard.notNull(collection, "collection");
		
		boolean anyValuesRemoved = false;
		
		for(final Object value : this) {
			// Each item is boxed by the iterator and tested with the collection's contains, so the
			// collection's equality rule decides which values match.
			if(collection.contains(value)) {
				remove(value);
				anyValuesRemoved = true;
			}
		}
		
		return anyValuesRemoved;
	}

	
	@Override
	public void removeRange(final int location, final int itemsToRemove) {
		// location must already hold an item, so a start equal to size is refused.
		validateIndex(location);
		
		if(itemsToRemove < 0) {
			throw new IndexOutOfBoundsException("count");
		}
		
		// Checked as a subtraction so location + itemsToRemove cannot overflow: with size 4 and
		// location 1, at most 3 items may be removed.
		if(this.size - location < itemsToRemove) {
			throw new IndexOutOfBoundsException("count");
		}
		
		removeRangeInternal(location, itemsToRemove);
	}
	
	protected abstract void removeRangeInternal(final int location, final int itemsToRemove);

	@Override
	public boolean retainAll(final Collection<?> collection) {
		Guard.notNull(collection, "collection");
		
		boolean anyValuesRemoved = false;
		
		for(final Object value : this) {
			// Any item not in the collection is removed; the result is true if at least one was.
			if(!collection.contains(value)) {
				remove(value);
				anyValuesRemoved = true;
			}
		}
		
		return anyValuesRemoved;
	}

	@Override
	public Double set(final int location, final Double object) {
		Guard.notNull(object, "object");
		
		validateIndex(location);
		
		// object is auto-unboxed for setInternal, and the previous value it returns is boxed back.
		return setInternal(location, object);
	}
	
	protected abstract double setInternal(final int location, final double newValue); 

	@Override
	public void setRange(final int location, final IValues<Double> values) {
		validateIndex(location);
		
		if (!(values instanceof DoubleValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DoubleValues array = (DoubleValues) values;
		final int count = array.size();
		
		// Validating the last target index ensures the new values fit inside the current size, so
		// setRange never grows the list.
		validateIndex(location + count - 1);
		
		setRangeInternal(location, array.getItemsArray(), count);
	}

	@Override
	public void setRange(final int location, final Iterable<Double> values) {
		Guard.notNull(values, "iterable");
		
		validateIndex(location);
		
		// The values are collected into an array first so the count is known for the bounds check.
		final Double[] doubles = IterableUtil.toArray(values, this.itemsClass);
		
		final int count = doubles.length;
		
		validateIndex(location + count - 1);
		
		setRangeInternal(location, unboxArray(doubles), count);
	}

	@Override
	public void setRange(final int location, final Double[] values) {
		Guard.notNull(values, "values");
		
		validateIndex(location);
		
		final int count = values.length;
		
		validateIndex(location + count - 1);
		
		setRangeInternal(location, unboxArray(values), count);
	}
	
	protected abstract void setRangeInternal(final int location, final double[] items, final int count);

	@Override
	public void setSize(final int size) {
		// Changes the count only; items keeps its length and contents.
		this.size = size;
	}	

	@Override
	public int size() {
		return this.size;
	}
	
	@Override
	public List<Double> subList(final int start, final int end) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Object[] toArray() {
		final int size = this.size;
		// Exactly sized to the count, with each value boxed through get().
		final Object[] array = new Object[size];
		
		for(int i = 0; i < size; ++i) {
			array[i] = get(i);
		}
		
		return array;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <E> E[] toArray(final E[] array) {
		final int size = this.size;
		
		E[] resultArray = array;
		
		// A new array of the same component type is made only when the given one is too short.
		if (resultArray.length < size) {
			resultArray = (E[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		
		for(int i = 0; i < size; ++i) {
			resultArray[i] = (E)get(i);
		}
		
		return resultArray;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Capacity travels with size so the reading constructor can allocate a matching array
		// before readDoubleArray.
		dest.writeInt(this.size);
		dest.writeInt(this.items.length);
		dest.writeDoubleArray(this.items);
	}
	
	/**
	 * Walks forward by counting the remaining items and throws ConcurrentModificationException
	 * once version differs from its snapshot.
	 */
	private class SciListIterator implements Iterator<Double> {
		private int remainingItems;
		private int iteratorVersion;
		private int lastPosition;
		
		SciListIterator() {
			this.iteratorVersion = SciListBaseDouble.this.version;
			this.remainingItems = SciListBaseDouble.this.size;
			this.lastPosition = -1;
		}

		@Override
		public boolean hasNext() {
			return this.remainingItems != 0;
		}

		@Override
		public Double next() {
			if(SciListBaseDouble.this.version == this.iteratorVersion) {
				if(this.remainingItems != 0) {
					// size - remainingItems gives the index: with size 4, the first call reads 0
					// and the fourth reads 3.
					this.lastPosition = SciListBaseDouble.this.size - this.remainingItems;
					--this.remainingItems;
					
					return get(this.lastPosition);
				}
				else {
					throw new NoSuchElementException();
				}
			}
			else {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public void remove() {
			if(SciListBaseDouble.this.version == this.iteratorVersion) {
				// Requires a preceding next(); lastPosition returns to -1, so two removes in a row
				// throw IllegalStateException.
				if(this.lastPosition >= 0) {
					SciListBaseDouble.this.remove(this.lastPosition);
					this.lastPosition = -1;
					// Incrementing version and adopting the new value keeps this iterator valid,
					// while any other open iterator will fail.
					this.iteratorVersion = ++SciListBaseDouble.this.version;
				}
				else {
					throw new IllegalStateException();
				}
			}
			else {
				throw new ConcurrentModificationException();
			}
		}
	}
}
