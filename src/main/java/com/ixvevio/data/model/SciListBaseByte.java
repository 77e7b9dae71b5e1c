/*
 * Supplies the shared List behaviour for a growable list of primitive bytes and leaves the storage
 * layout to subclasses through the abstract *Internal hooks. Public methods check arguments and
 * index bounds, convert boxed input (arrays, collections, iterables, ByteValues) into byte[] and
 * then call addArrayInternal, setRangeInternal, removeRangeInternal or getInternal. The items
 * array, the size count and the version counter are shared by subclasses and the inner iterator,
 * and size, not items.length, bounds the valid elements. A list crosses Android Parcels through
 * writeToParcel and the Parcel constructor, which read and write in the same order.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.ByteValues;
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

abstract class SciListBaseByte implements ISciListByte {

	private static final String WRONG_VALUES_TYPE_MESSAGE = "Values should be of type ByteValues";

	/**
	 * Its length is the capacity and can exceed size; only positions below size hold list
	 * elements.
	 */
	protected byte[] items;
	protected final Class<Byte> itemsClass;
	protected int size;
	/**
	 * Checked by SciListIterator to detect changes; being transient it is not part of the Parcel
	 * form. In this class only the iterator's own remove advances it.
	 */
	protected transient int version;

	/**
	 * Starts an empty list whose backing array has the given capacity; size keeps its default of
	 * zero.
	 */
	protected SciListBaseByte(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity < 0");
		}

		this.items = createCollection(capacity);
		this.itemsClass = Byte.class;
	}

	/**
	 * The array is allocated from the stored length before reading, because readByteArray fills an
	 * existing array rather than making one.
	 */
	SciListBaseByte(Parcel in) {
		this.size = in.readInt();

		this.items = createCollection(in.readInt());
		in.readByteArray(this.items);

		this.itemsClass = Byte.class;
	}

	/**
	 * Unboxing throws NullPointerException if any element of the array is null.
	 */
	private byte[] unboxArray(Byte[] values) {
		Guard.notNull(values, "array");

		byte[] primitiveValues = new byte[values.length];

		int index = 0;
		for (byte value : values) {
			primitiveValues[index++] = value;
		}

		return primitiveValues;
	}

	/**
	 * The result is sized from values.size(), so the collection must yield exactly that many
	 * elements while it is iterated.
	 */
	private byte[] unboxCollection(Collection<? extends Byte> values) {
		Guard.notNull(values, "collection");

		byte[] primitiveValues = createCollection(values.size());

		int index = 0;
		for (Byte value : values) {
			primitiveValues[index++] = value;
		}

		return primitiveValues;
	}

	/**
	 * Accepts only existing positions, so an insert at index equal to size, or on an empty list,
	 * is rejected here; add, addAll and addRange at an index check with validateInsertIndex instead.
	 */
	private void validateIndex(int index) {
		if (index < 0 || index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Unlike validateIndex it allows index == size so an insert can append; with size 3, indexes 0
	 * through 3 pass and 4 fails.
	 */
	private void validateInsertIndex(int index) {
		if (index < 0 || index > size) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	@Override
	public void add(int index, Byte object) {
		Guard.notNull(object, "object");

		validateInsertIndex(index);

		addInternal(index, object);
	}

	@Override
	public boolean add(Byte object) {
		Guard.notNull(object, "object");

		return addInternal(object);
	}

	@Override
	public boolean addAll(int index, Collection<? extends Byte> collection) {
		// The index is checked before unboxing, so a bad index fails without copying the
		// collection.
		validateInsertIndex(index);

		byte[] values = unboxCollection(collection);

		return addArrayInternal(index, values, values.length);
	}

	@Override
	public boolean addAll(Collection<? extends Byte> collection) {
		byte[] values = unboxCollection(collection);

		return addArrayInternal(values, values.length);
	}

	protected abstract boolean addArrayInternal(byte[] values, int count);

	protected abstract boolean addArrayInternal(int index, byte[] values, int count);

	protected abstract boolean addInternal(byte object);

	protected abstract boolean addInternal(int index, byte object);

	@Override
	public boolean addRange(int index, IValues<Byte> values) {
		validateInsertIndex(index);

		// Only ByteValues is accepted because its primitive array can be passed on as is, with
		// size() as the count of bytes to take from it.
		if (!(values instanceof ByteValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}

		ByteValues primitiveValues = (ByteValues)values;

		return addArrayInternal(index, primitiveValues.getItemsArray(), primitiveValues.size());
	}

	@Override
	public boolean addRange(int index, Iterable<Byte> iterable) {
		validateInsertIndex(index);

		Guard.notNull(iterable, "iterable");

		// Collections go through addAll, which unboxes straight from the collection instead of
		// first building a Byte array with IterableUtil.
		if (iterable instanceof Collection) {
			return addAll(index, (Collection<? extends Byte>)iterable);
		}

		byte[] values = unboxArray(IterableUtil.toArray(iterable, getItemsClass()));

		return addArrayInternal(index, values, values.length);
	}

	@Override
	public boolean addRange(int index, Byte[] values) {
		validateInsertIndex(index);

		byte[] primitiveValues = unboxArray(values);

		return addArrayInternal(index, primitiveValues, primitiveValues.length);
	}

	@Override
	public boolean addRange(IValues<Byte> values) {
		if (!(values instanceof ByteValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}

		ByteValues primitiveValues = (ByteValues)values;

		return addArrayInternal(primitiveValues.getItemsArray(), primitiveValues.size());
	}

	@Override
	public boolean addRange(Iterable<Byte> iterable) {
		Guard.notNull(iterable, "iterable");

		if (iterable instanceof Collection) {
			return addAll((Collection<? extends Byte>)iterable);
		}

		byte[] primitiveValues = unboxArray(IterableUtil.toArray(iterable, getItemsClass()));

		return addArrayInternal(primitiveValues, primitiveValues.length);
	}

	@Override
	public boolean addRange(Byte[] values) {
		byte[] primitiveValues = unboxArray(values);

		return addArrayInternal(primitiveValues, primitiveValues.length);
	}

	@Override
	public boolean contains(Object object) {
		return indexOf(object) != -1;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		for (Object object : collection) {
			if (!contains(object)) {
				return false;
			}
		}

		return true;
	}

	protected byte[] createCollection(int capacity) {
		return new byte[capacity];
	}

	@Override
	public int describeContents() {
		return 0; // nothing to write here
	}

	@Override
	public Byte get(int index) {
		validateIndex(index);

		return getInternal(index);
	}

	protected abstract byte getInternal(int index);

	@Override
	public final byte[] getItemsArray() {
		return getItemsArray(true);
	}

	@Override
	public byte[] getItemsArray(boolean hasDuplicateValues) { // we can safely ignore hasDuplicateValues
		return this.items;
	}

	@Override
	public final Class<Byte> getItemsClass() {
		return this.itemsClass;
	}

	@Override
	public Byte getMaximum() {
		return SciListUtil.instance().maximum(items, 0, size);
	}

	@Override
	public void getMinMax(int startIndex, int end, IRange<Byte> range) {
		// Reads through getItemsArray(), so an override of getItemsArray(boolean) decides which
		// array is scanned, whereas getMinMax(range) scans items directly from 0 to size.
		byte[] items = getItemsArray();

		SciListUtil.instance().minMax(items, startIndex, end, range);
	}

	@Override
	public void getMinMax(IRange<Byte> range) {
		SciListUtil.instance().minMax(items, 0, size, range);
	}

	@Override
	public void getMinMaxPositive(int startIndex, int end, IRange<Byte> range) {
		byte[] items = getItemsArray();

		SciListUtil.instance().minMaxPositive(items, startIndex, end, range);
	}

	@Override
	public Byte getMinimum() {
		return SciListUtil.instance().minimum(items, 0, size);
	}

	@Override
	public int indexOf(Object object) {
		// Null or non-Byte arguments return -1 rather than throwing.
		if (object == null || !(object instanceof Byte)) {
			return -1;
		}

		byte primitiveValue = (Byte)object;

		// Elements are read through getInternal rather than items, so the subclass decides which
		// stored byte sits at each position.
		for (int index = 0; index < size; index++) {
			if (primitiveValue == getInternal(index)) {
				return index;
			}
		}

		return -1;
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public Iterator<Byte> iterator() {
		return new SciListIterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		if (object == null || !(object instanceof Byte)) {
			return -1;
		}

		byte primitiveValue = (Byte)object;

		for (int index = size - 1; index >= 0; index--) {
			if (primitiveValue == getInternal(index)) {
				return index;
			}
		}

		return -1;
	}

	@Override
	public ListIterator<Byte> listIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<Byte> listIterator(int location) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Byte remove(int index) {
		validateIndex(index);

		// The value is read first because after removeRangeInternal this position no longer holds
		// it.
		Byte value = getInternal(index);

		removeRangeInternal(index, 1);

		return value;
	}

	@Override
	public boolean remove(Object object) {
		Guard.notNull(object, "object");

		// Only the first equal byte is removed.
		int index = indexOf(object);

		if (index != -1) {
			removeRangeInternal(index, 1);

			return true;
		}

		return false;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		Guard.notNull(collection, "collection");

		boolean changed = false;

		for (Byte object : this) {
			if (collection.contains(object)) {
				remove(object);

				changed = true;
			}
		}

		return changed;
	}

	@Override
	public void removeRange(int start, int count) {
		// Besides start, the count must be non-negative and fit in what remains; with size 5 and
		// start 3, count 2 is accepted and count 3 is rejected.
		validateIndex(start);

		if (count < 0) {
			throw new IndexOutOfBoundsException("count");
		}

		if (size - start < count) {
			throw new IndexOutOfBoundsException("count");
		}

		removeRangeInternal(start, count);
	}

	protected abstract void removeRangeInternal(int start, int count);

	@Override
	public boolean retainAll(Collection<?> collection) {
		Guard.notNull(collection, "collection");

		boolean changed = false;

		for (Byte object : this) {
			if (!collection.contains(object)) {
				remove(object);

				changed = true;
			}
		}

		return changed;
	}

	@Override
	public Byte set(int index, Byte object) {
		Guard.notNull(object, "object");

		validateIndex(index);

		return setInternal(index, object);
	}

	protected abstract byte setInternal(int index, byte object);

	@Override
	public void setRange(int index, IValues<Byte> values) {
		validateIndex(index);

		if (!(values instanceof ByteValues)) {
			throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
		}

		ByteValues primitiveValues = (ByteValues)values;

		// Checking both the first and the last target index keeps the whole span inside existing
		// elements; with size 5 and index 2, three values reach index 4 and pass, while four
		// values would reach index 5 and fail.
		int count = primitiveValues.size();

		validateIndex(index + count - 1);

		setRangeInternal(index, primitiveValues.getItemsArray(), count);
	}

	@Override
	public void setRange(int index, Iterable<Byte> iterable) {
		Guard.notNull(iterable, "iterable");

		validateIndex(index);

		// The iterable is copied to an array first so its length is known before the span check.
		Byte[] values = IterableUtil.toArray(iterable, getItemsClass());

		int count = values.length;

		validateIndex(index + count - 1);

		byte[] primitiveValues = unboxArray(values);

		setRangeInternal(index, primitiveValues, count);
	}

	@Override
	public void setRange(int index, Byte[] values) {
		Guard.notNull(values, "values");

		validateIndex(index);

		int count = values.length;

		validateIndex(index + count - 1);

		byte[] primitiveValues = unboxArray(values);

		setRangeInternal(index, primitiveValues, count);
	}

	protected abstract void setRangeInternal(int index, byte[] values, int count);

	@Override
	public void setSize(int size) {
		// The count is assigned directly; items is neither resized nor compared with this value.
		this.size = size;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public List<Byte> subList(int start, int end) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] toArray() {
		int count = size;

		Object[] array = new Object[count];

		for (int index = 0; index < count; index++) {
			array[index] = get(index);
		}

		return array;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> E[] toArray(E[] array) {
		// A too-small array is replaced by a new one of the same component type with length size;
		// a larger array is filled from the start and slots past size are left untouched.
		if (array.length < size) {
			array = (E[])Array.newInstance(array.getClass().getComponentType(), size);
		}

		int count = size;

		for (int index = 0; index < count; index++) {
			array[index] = (E)get(index);
		}

		return array;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The logical size goes first, then the whole backing array including unused capacity, in
		// the order the Parcel constructor reads them.
		dest.writeInt(this.size);

		// write head: length of the backing array
		dest.writeInt(this.items.length);

		// write the data
		dest.writeByteArray(this.items);
	}

	/**
	 * Snapshots version and size when created, and finds each position as size minus the remaining
	 * count, so positions stay aligned after its own remove.
	 */
	private class SciListIterator implements Iterator<Byte> {

		private int iteratorVersion = version;
		private int remainingItems = size;
		private int lastPosition = -1;

		@Override
		public boolean hasNext() {
			return remainingItems != 0;
		}

		@Override
		public Byte next() {
			if (SciListBaseByte.this.version != iteratorVersion) {
				throw new ConcurrentModificationException();
			}

			if (remainingItems == 0) {
				throw new NoSuchElementException();
			}

			// With size 5 and 5 remaining the first call returns position 0. After a remove at
			// position 1 the size is 4 with 3 remaining, so the next call gives 4 - 3 = 1, the
			// byte that moved down from position 2.
			lastPosition = size - remainingItems;

			remainingItems--;

			return get(lastPosition);
		}

		@Override
		public void remove() {
			if (SciListBaseByte.this.version != iteratorVersion) {
				throw new ConcurrentModificationException();
			}

			// Rejects a second remove without a next in between, since lastPosition is reset to -1
			// after each remove.
			if (lastPosition < 0) {
				throw new IllegalStateException();
			}

			SciListBaseByte.this.remove(lastPosition);

			lastPosition = -1;

			// Advancing both counters together lets this iterator continue, while any other
			// iterator still holding the old version fails on its next call.
			iteratorVersion = ++version;
		}
	}
}
