/*
 * Implements the list operations (add, get, set, remove, search, iteration) for Date items, but
 * holds each one only as its millisecond time in a long array. Public methods check arguments and
 * indexes, turn Dates into longs with getTime() or back into new Date objects, and hand the
 * storage work to abstract addInternal, addArrayInternal, getInternal, setInternal,
 * removeRangeInternal and setRangeInternal methods that subclasses define. The items array and
 * size are shared with those subclasses, and version lets the iterator detect changes made while
 * it runs. The list round-trips through an Android Parcel as size, capacity and the raw longs, in
 * that order.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DateValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IterableUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Base list of {@link Date} values, which are stored internally
 * as their millisecond times in a primitive long array.
 */
abstract class SciListBaseDate implements ISciListDate {
	/**
	 * Thrown by the IValues overloads, which accept only DateValues because they pass its long
	 * array straight to storage.
	 */
	private static final String WRONG_VALUES_TYPE_MESSAGE = "Values should be of type DateValues";
	
	/**
	 * Backing storage, allocated through createCollection; its length is the capacity, and the
	 * public index checks only reach slots below size.
	 */
	protected long[] items;
	
	/**
	 * Number of items in use, counted from index 0; index checks compare against this, not against
	 * items.length.
	 */
	protected int size;
	
	/**
	 * Change counter that iterators snapshot and compare on each call; in this class only the
	 * iterator's remove() increments it, and it is not written to the Parcel.
	 */
	protected transient int version;
	
	/**
	 * Always Date.class; passed to IterableUtil.toArray so a plain Iterable can be gathered into a
	 * Date[] before unboxing.
	 */
	protected final Class<Date> itemsClass;

	/**
	 * Starts empty with size 0 and room for capacity items; a capacity of 0 is allowed, and a
	 * negative one throws IllegalArgumentException.
	 */
	protected SciListBaseDate(final int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity < 0");
		}
		
		this.items = createCollection(capacity);
		this.itemsClass = Date.class;
	}
	
	/**
	 * Reads fields in the same order writeToParcel wrote them: size, then capacity, then the
	 * longs.
	 */
	SciListBaseDate(final Parcel in) {
		this.size = in.readInt();
		// The array is allocated at the written capacity first because Parcel.readLongArray fills
		// an existing array and fails when its length differs from the one written.
		this.items = createCollection(in.readInt());
		in.readLongArray(this.items);
		
		this.itemsClass = Date.class;
	}
	
	/**
	 * Converts each Date with getTime() in array order; a null element fails with
	 * NullPointerException, and an empty array gives an empty result.
	 */
	private long[] unboxArray(final Date[] array) {
		Guard.notNull(array, "array");
		
		final long[] longValues = new long[array.length];
		
		int index = 0;
		for(final Date value : array) {
			longValues[index++] = value.getTime();
		}
		
		return longValues;
	}
	
	/**
	 * Same conversion for a collection: the array is sized by collection.size() and filled in
	 * iteration order.
	 */
	private long[] unboxCollection(final Collection<? extends Date> collection) {
		Guard.notNull(collection, "collection");
		
		final long[] longValues = createCollection(collection.size());
		
		int index = 0;
		for(final Date value : collection) {
			longValues[index++] = value.getTime();
		}
		
		return longValues;
	}
	
	/**
	 * Valid positions for reading, replacing or removing are 0 to size - 1, so on an empty list
	 * every index fails.
	 */
	private void validateIndex(final int index) {
		if(index < 0 || index >= this.size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	
	/**
	 * Insert positions also allow size itself, which appends: with size 3, location 3 is accepted
	 * and 4 throws.
	 */
	private void validateInsertIndex(final int index) {
		if(index < 0 || index > this.size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	@Override
	public void add(final int location, final Date object) {
		Guard.notNull(object, "object");
		
		validateInsertIndex(location);
		
		// Only the millisecond time is stored, so later changes to the caller's Date object do not
		// reach the list.
		addInternal(location, object.getTime());
	}

	@Override
	public boolean add(final Date object) {
		Guard.notNull(object, "object");
		
		return addInternal(object.getTime());
	}

	@Override
	public boolean addAll(final int location, final Collection<? extends Date> collection) {
		validateInsertIndex(location);
		
		// The whole collection is converted up front so the subclass receives one primitive array
		// and a count.
		final long[] longValues = unboxCollection(collection);
		
		return addArrayInternal(location, longValues, longValues.length);
	}

	@Override
	public boolean addAll(final Collection<? extends Date> collection) {
		final long[] longValues = unboxCollection(collection);
		
		return addArrayInternal(longValues, longValues.length);
	}
	
	/**
	 * Storage hooks for subclasses; every caller in this class has already validated location with
	 * validateInsertIndex and unboxed the values.
	 */
	protected abstract boolean addArrayInternal(final int location, final long[] items, final int count);
	
	protected abstract boolean addArrayInternal(final long[] items, final int count);
	
	protected abstract boolean addInternal(final int location, final long item);

	protected abstract boolean addInternal(final long item);

	@Override
	public boolean addRange(final int location, final IValues<Date> values) {
		validateInsertIndex(location);
		
		if (!(values instanceof DateValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DateValues array = (DateValues) values;
		
		// Passes DateValues' long array with its size() as the count, so no Date objects are
		// created on the way in.
		return addArrayInternal(location, array.getItemsArray(), array.size());
	}

	@Override
	public boolean addRange(final int location, final Iterable<Date> range) {
		validateInsertIndex(location);
		
		Guard.notNull(range, "iterable");
		
		// Collections take the addAll path, which sizes the array from size(); other iterables are
		// first gathered into a Date[] through IterableUtil.
		if(range instanceof Collection<?>) {
			@SuppressWarnings("unchecked")
			final Collection<Date> collection = (Collection<Date>)range;
			return addAll(location, collection);
		} else {
			final long[] longValues = unboxArray(IterableUtil.toArray(range, this.itemsClass));
			
			return addArrayInternal(location, longValues, longValues.length);
		}
	}

	@Override
	public boolean addRange(final int location, final Date[] values) {
		validateInsertIndex(location);
		
		final long[] longValues = unboxArray(values);

		return addArrayInternal(location, longValues, longValues.length);
	}

	@Override
	public boolean addRange(final IValues<Date> values) {
		if (!(values instanceof DateValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DateValues array = (DateValues) values;
				
		return addArrayInternal(array.getItemsArray(), array.size());	
	}

	@Override
	public boolean addRange(final Iterable<Date> range) {
		Guard.notNull(range, "iterable");
		
		if(range instanceof Collection<?>) {
			@SuppressWarnings("unchecked")
			final Collection<Date> collection = (Collection<Date>)range;
			return addAll(collection);
		} else {
			final long[] longValues = unboxArray(IterableUtil.toArray(range, this.itemsClass));
			
			return addArrayInternal(longValues, longValues.length);
		}
	}

	@Override
	public boolean addRange(final Date[] values) {
		final long[] longValues = unboxArray(values);

		return addArrayInternal(longValues, longValues.length);
	}
	
	@Override
	public boolean contains(final Object object) {
		// Delegates to indexOf, so matching is by millisecond time, and any non-Date argument,
		// including null, gives false.
		return indexOf(object) != -1;
	}

	@Override
	public boolean containsAll(final Collection<?> collection) {
		// Stops at the first value not found; an empty collection returns true.
		for(final Object value : collection) {
			if(!contains(value)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Single allocation point for long storage, used by the constructors and unboxCollection.
	 */
	protected long[] createCollection(final int capacity) {
		return new long[capacity];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Date get(final int location) {
		validateIndex(location);
		
		final long item = getInternal(location);
		
		// A new Date is built on each call, so mutating the returned object does not change the
		// stored time, and two calls give distinct but equal objects.
		return new Date(item);
	}
	
	protected abstract long getInternal(final int location);

	@Override
	public final long[] getItemsArray() {
		return getItemsArray(true);
	}
	
	@Override
	public long[] getItemsArray(final boolean createNew) {
		// Returns the backing array itself for either flag, so its length is the capacity rather
		// than size, and writes to it change the list.
		return this.items;
	}

	@Override
	public final Class<Date> getItemsClass() {
		return this.itemsClass;
	}
	
	@Override
	public Date getMaximum() {
		// Finds the largest millisecond value through SciListUtil with bounds 0 and size, then
		// wraps it in a new Date.
		return new Date(SciListUtil.instance().maximum(this.items, 0, this.size));
	}

	@Override
	public void getMinMax(final int start, final int endIncluding, final IRange<Date> destRange) {
		final long[] values = getItemsArray();
		
		// Min and max are found on the raw longs in a LongRange and then converted into two new
		// Dates for destRange.
		final LongRange longRange = new LongRange();
		
		SciListUtil.instance().minMax(values, start, endIncluding, longRange);
		
		destRange.setMinMax(new Date(longRange.getMin().longValue()), new Date(longRange.getMax().longValue()));
	}
	
	@Override
	public void getMinMax(final IRange<Date> destRange) {
		final LongRange longRange = new LongRange();
		
		SciListUtil.instance().minMax(this.items, 0, this.size, longRange);
		
		destRange.setMinMax(new Date(longRange.getMin().longValue()), new Date(longRange.getMax().longValue()));
	}

	@Override
	public void getMinMaxPositive(final int start, final int endIncluding, final IRange<Date> destRange) {
		final long[] values = getItemsArray();
		
		final LongRange longRange = new LongRange();
		
		// Same flow as getMinMax, but the raw longs go through SciListUtil.minMaxPositive.
		SciListUtil.instance().minMaxPositive(values, start, endIncluding, longRange);
		
		destRange.setMinMax(new Date(longRange.getMin().longValue()), new Date(longRange.getMax().longValue()));
	}

	@Override
	public Date getMinimum() {
		return new Date(SciListUtil.instance().minimum(this.items, 0, this.size));
	}
	
	@Override
	public int indexOf(final Object object) {
		// Compares getTime() values, so any Date with the same millisecond time matches; a
		// non-Date argument or null returns -1 without scanning.
		if(object != null && object instanceof Date) {
			final long itemToLookFor = ((Date)object).getTime();
			
			// Scans only the used slots, 0 to size - 1, and returns the first match.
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
	public Iterator<Date> iterator() {
		return new SciListIterator();
	}

	@Override
	public int lastIndexOf(final Object object) {
		if(object != null && object instanceof Date) {
			final long itemToLookFor = ((Date)object).getTime();
			
			// Scans from size - 1 downward, so when values repeat the highest index is returned.
			for(int i = this.size - 1; i >= 0; --i) {
				if(itemToLookFor == getInternal(i)) {
					return i;
				}
			}
		}
		
		return -1;
	}

	@Override
	public ListIterator<Date> listIterator() {
		// List iterators and sub-lists are not provided; these calls always throw
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<Date> listIterator(final int location) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date remove(final int location) {
		validateIndex(location);
		
		// The value is read before removeRangeInternal so it can still be returned after the slot
		// is gone.
		final long removedValue = getInternal(location);
		
		removeRangeInternal(location, 1);

		return new Date(removedValue);
	}

	@Override
	public boolean remove(final Object object) {
		Guard.notNull(object, "object");
		
		// A non-Date object gives -1 here and the method returns false; only the first item with
		// the same time is removed.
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
			// Each item reaches collection.contains as a fresh Date, so the collection's own
			// equality rule decides which values are removed.
			if(collection.contains(value)) {
				remove(value);
				anyValuesRemoved = true;
			}
		}
		
		return anyValuesRemoved;
	}

	
	@Override
	public void removeRange(final int location, final int itemsToRemove) {
		// location must be a current index, so a removal starting at size throws even when the
		// count is 0.
		validateIndex(location);
		
		if(itemsToRemove < 0) {
			throw new IndexOutOfBoundsException("count");
		}
		
		// Written as size - location rather than location + itemsToRemove so a huge count cannot
		// overflow int: with size 5 and location 3, removing 2 passes and removing 3 throws.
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
			// Items the collection does not contain are removed; the result is true if any were.
			if(!collection.contains(value)) {
				remove(value);
				anyValuesRemoved = true;
			}
		}
		
		return anyValuesRemoved;
	}

	@Override
	public Date set(final int location, final Date object) {
		Guard.notNull(object, "object");
		
		validateIndex(location);
		
		// setInternal gives back the previous millisecond value, which is returned as a new Date.
		final long oldValue = setInternal(location, object.getTime());
		
		return new Date(oldValue);
	}
	
	protected abstract long setInternal(final int index, final long newValue); 

	@Override
	public void setRange(final int location, final IValues<Date> values) {
		validateIndex(location);
		
		if (!(values instanceof DateValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}
		
		final DateValues array = (DateValues) values;
		final int count = array.size();
		
		// Checking the last target index makes sure the whole range fits in the current items:
		// location 2 with 3 values needs a size of at least 5.
		validateIndex(location + count - 1);
		
		setRangeInternal(location, array.getItemsArray(), count);
	}

	@Override
	public void setRange(final int location, final Iterable<Date> values) {
		Guard.notNull(values, "iterable");
		
		validateIndex(location);
		
		// The iterable is gathered into a Date[] first so its length is known before the range
		// check and unboxing.
		final Date[] dates = IterableUtil.toArray(values, this.itemsClass);
		
		final int count = dates.length;
		
		validateIndex(location + count - 1);
		
		setRangeInternal(location, unboxArray(dates), count);
	}

	@Override
	public void setRange(final int location, final Date[] values) {
		Guard.notNull(values, "values");
		
		validateIndex(location);
		
		final int count = values.length;
		
		validateIndex(location + count - 1);
		
		setRangeInternal(location, unboxArray(values), count);
	}
	
	protected abstract void setRangeInternal(final int location, final long[] items, final int count);

	@Override
	public void setSize(final int size) {
		// Sets the count directly without resizing or clearing items; the index checks then accept
		// positions up to the new size - 1.
		this.size = size;
	}	

	@Override
	public int size() {
		return this.size;
	}
	
	@Override
	public List<Date> subList(final int start, final int end) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Object[] toArray() {
		final int size = this.size;
		// Exactly size slots, each filled with a fresh Date from get().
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
		
		// A too-short array is replaced by a new one of the same component type with length size;
		// otherwise the given array is filled from index 0.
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
		dest.writeInt(this.size);
		// Capacity is written along with size because the Parcel constructor must allocate an
		// array of the same length before it reads the longs back.
		dest.writeInt(this.items.length);
		dest.writeLongArray(this.items);
	}
	
	/**
	 * Forward-only iterator that tracks how many items remain rather than a current index, and
	 * throws ConcurrentModificationException once version no longer matches its snapshot.
	 */
	private class SciListIterator implements Iterator<Date> {
		private int remainingItems;
		private int iteratorVersion;
		private int lastPosition;
		
		SciListIterator() {
			this.iteratorVersion = SciListBaseDate.this.version;
			this.remainingItems = SciListBaseDate.this.size;
			this.lastPosition = -1;
		}

		@Override
		public boolean hasNext() {
			return this.remainingItems != 0;
		}

		@Override
		public Date next() {
			if(SciListBaseDate.this.version == this.iteratorVersion) {
				if(this.remainingItems != 0) {
					// The position is derived from size, so if a removal shrinks size by one, the
					// next call reads the item that moved into the removed slot: with size 3,
					// next() reads index 0 and leaves 2 remaining; after remove() size is 2, and
					// next() reads 2 - 2 = 0 again.
					this.lastPosition = SciListBaseDate.this.size - this.remainingItems;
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
			if(SciListBaseDate.this.version == this.iteratorVersion) {
				// remove() is allowed once per next(); lastPosition goes back to -1 afterwards, so
				// a second call throws IllegalStateException.
				if(this.lastPosition >= 0) {
					SciListBaseDate.this.remove(this.lastPosition);
					this.lastPosition = -1;
					// Bumps the list version and takes the new value as this iterator's snapshot,
					// so this iterator continues while any other open iterator now throws.
					this.iteratorVersion = ++SciListBaseDate.this.version;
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
