package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.LongValues;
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
 * Base for a list of long values kept in a primitive array; subclasses decide how items are laid
 * out and how they grow. Only indices 0 to size - 1 hold values, and items.length is the capacity.
 */
abstract class SciListBaseLong implements ISciListLong {
    private static final String WRONG_VALUES_TYPE_MESSAGE = "Values should be of type LongValues";

    protected transient int version;
    protected final Class<Long> itemsClass;
    protected long[] items;
    protected int size;

    protected SciListBaseLong(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }

        items = createCollection(capacity);
        itemsClass = Long.class;
    }

    /**
     * The parcel layout must match writeToParcel: size, then capacity, then the full backing
     * array, capacity slots included.
     */
    SciListBaseLong(final Parcel parcel) {
        size = parcel.readInt();
        items = createCollection(parcel.readInt());
        // The array passed in is already capacity long, so readLongArray reads into it in place; a
        // capacity mismatch with the written array makes the read fail.
        parcel.readLongArray(items);
        itemsClass = Long.class;
    }

    private long[] unboxArray(final Long[] array) {
        Guard.notNull(array, "array");

        final long[] result = new long[array.length];
        int i = 0;
        // Each element is unboxed here, so a null element throws NullPointerException partway
        // through.
        for (final long item : array) {
            result[i++] = item;
        }
        return result;
    }

    private long[] unboxCollection(final Collection<? extends Long> collection) {
        Guard.notNull(collection, "collection");

        // The result has exactly collection.size() slots; a collection that grows while it is
        // copied overflows the array.
        final long[] result = createCollection(collection.size());
        int i = 0;
        for (final Long item : collection) {
            result[i++] = item;
        }
        return result;
    }

    /**
     * This check also rejects size itself, so every indexed access fails on an empty list; insert
     * overloads use validateInsertIndex, which allows size.
     */
    private void validateIndex(final int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    private void validateInsertIndex(final int index) {
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public void add(final int index, final Long object) {
        Guard.notNull(object, "object");
        validateInsertIndex(index);
        addInternal(index, object);
    }

    public boolean add(final Long object) {
        Guard.notNull(object, "object");
        return addInternal(object);
    }

    public boolean addAll(final int index, final Collection<? extends Long> collection) {
        validateInsertIndex(index);

        // This local array shadows the items field; the field is not touched here.
        final long[] items = unboxCollection(collection);
        return addArrayInternal(index, items, items.length);
    }

    public boolean addAll(final Collection<? extends Long> collection) {
        final long[] items = unboxCollection(collection);
        return addArrayInternal(items, items.length);
    }

    /**
     * Subclasses add count values from array; count may be less than array.length, as with a
     * LongValues buffer whose capacity exceeds its size.
     */
    protected abstract boolean addArrayInternal(final long[] array, final int count);

    protected abstract boolean addArrayInternal(final int startIndex, final long[] array, final int count);

    protected abstract boolean addInternal(final long object);

    protected abstract boolean addInternal(final int index, final long object);

    public boolean addRange(final int index, final IValues<Long> values) {
        validateInsertIndex(index);
        if (!(values instanceof LongValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final LongValues longValues = (LongValues) values;
        // Passes the LongValues backing array with its logical size, so slots beyond size() are
        // ignored.
        return addArrayInternal(index, longValues.getItemsArray(), longValues.size());
    }

    public boolean addRange(final int index, final Iterable<Long> iterable) {
        validateInsertIndex(index);
        Guard.notNull(iterable, "iterable");

        // A Collection is sent through addAll so its size is known up front and no boxed Long[] is
        // built.
        if (iterable instanceof Collection<?>) {
            return addAll(index, (Collection<? extends Long>) iterable);
        }

        final Long[] items = IterableUtil.toArray(iterable, itemsClass);
        final long[] lItems = unboxArray(items);
        return addArrayInternal(index, lItems, lItems.length);
    }

    public boolean addRange(final int index, final Long[] items) {
        validateInsertIndex(index);

        final long[] lItems = unboxArray(items);
        return addArrayInternal(index, lItems, lItems.length);
    }

    public boolean addRange(final IValues<Long> values) {
        if (!(values instanceof LongValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final LongValues longValues = (LongValues) values;
        return addArrayInternal(longValues.getItemsArray(), longValues.size());
    }

    /**
     * Adds the specified {@link Iterable&lt;Long&gt;} to this {@link ISciList}
     *
     * @param iterable iterable to be added to the {@link ISciList}
     * @return true if instance is the {@link ISciList} was modified
     */
    public boolean addRange(final Iterable<Long> iterable) {
        Guard.notNull(iterable, "iterable");

        if (iterable instanceof Collection<?>) {
            return addAll((Collection<? extends Long>) iterable);
        }

        final Long[] items = IterableUtil.toArray(iterable, itemsClass);
        final long[] lItems = unboxArray(items);
        return addArrayInternal(lItems, lItems.length);
    }

    /**
     * Adds the specified {@link Long[]} to this {@link ISciList}
     *
     * @param items array to be added to the {@link ISciList}
     * @return true if instance is the {@link ISciList} was modified
     */
    public boolean addRange(final Long[] items) {
        final long[] lItems = unboxArray(items);
        return addArrayInternal(lItems, lItems.length);
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains(final Object object) {
        return indexOf(object) != -1;
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsAll(final Collection<?> collection) {
        for (final Object object : collection) {
            if (!contains(object)) {
                return false;
            }
        }

        return true;
    }

    protected long[] createCollection(final int capacity) {
        return new long[capacity];
    }

    public int describeContents() {
        return 0;
    }

    public Long get(final int index) {
        validateIndex(index);
        return getInternal(index);
    }

    protected abstract long getInternal(final int index);

    /**
     * Always asks for the resizable form; subclasses that override getItemsArray(boolean) change
     * what callers of both overloads see.
     */
    public final long[] getItemsArray() {
        return getItemsArray(true);
    }

    /**
     * Returns the live backing array, not a copy, and it may be longer than size; read only
     * indices below size().
     */
    public long[] getItemsArray(final boolean allowResize) {
        return items;
    }

    public final Class<Long> getItemsClass() {
        return itemsClass;
    }

    public Long getMaximum() {
        // Scans items directly in index order 0 to size, which fits only subclasses that store
        // values in order from slot 0.
        return SciListUtil.instance().maximum(items, 0, size);
    }

    public void getMinMax(final int startIndex, final int endIndex, final IRange<Long> outResult) {
        final long[] items = getItemsArray();
        SciListUtil.instance().minMax(items, startIndex, endIndex, outResult);
    }

    public void getMinMax(final IRange<Long> outResult) {
        SciListUtil.instance().minMax(items, 0, size, outResult);
    }

    public void getMinMaxPositive(final int startIndex, final int endIndex, final IRange<Long> outResult) {
        final long[] items = getItemsArray();

        SciListUtil.instance().minMaxPositive(items, startIndex, endIndex, outResult);
    }

    public Long getMinimum() {
        return SciListUtil.instance().minimum(items, 0, size);
    }

    /**
     * Returns the index of the specified Long in this {@link ISciList}
     * Returns {@code -1} if not found.
     *
     * @param object object to search for
     * @return index of found value if any, otherwise returns -1
     */
    public int indexOf(final Object object) {
        // Only a boxed Long matches; an Integer with the same numeric value returns -1.
        if (object == null || !(object instanceof Long)) {
            return -1;
        }

        final long lValue = (long) ((Long) object);
        for (int i = 0; i < size; i++) {
            if (lValue == getInternal(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<Long> iterator() {
        return new SciListIterator();
    }

    /**
     * Returns the last index of the specified Long in this {@link ISciList}
     * Returns {@code -1} if not found.
     *
     * @param object object to search for
     * @return index of found value if any, otherwise returns -1
     */
    public int lastIndexOf(final Object object) {
        if (object == null || !(object instanceof Long)) {
            return -1;
        }

        final long lValue = (long) ((Long) object);
        for (int i = size - 1; i >= 0; i--) {
            if (lValue == getInternal(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    public ListIterator<Long> listIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public ListIterator<Long> listIterator(final int index) {
        throw new UnsupportedOperationException();
    }

    public Long remove(final int index) {
        validateIndex(index);

        final long object = getInternal(index);
        removeRangeInternal(index, 1);
        return object;
    }

    public boolean remove(final Object object) {
        Guard.notNull(object, "object");

        final int index = indexOf(object);
        if (index != -1) {
            removeRangeInternal(index, 1);
            return true;
        }

        return false;
    }

    /**
     * Removes all the items in this {@link ISciList} in the specified {@link Collection}
     *
     * @param collection collection of items to remove
     * @return {@code true} if instance was modified
     */
    public boolean removeAll(final Collection<?> collection) {
        Guard.notNull(collection, "collection");

        boolean modified = false;
        // Removing during this loop changes size without bumping version, so the iterator's
        // remainingItems goes stale and reads can shift or run past the end.
        for (final Long object : this) {
            if (collection.contains(object)) {
                // Removes the first occurrence by value, which may not be the element the
                // iteration is on when duplicates exist.
                remove(object);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Removes all the items in this {@link ISciList} and leaves only items in specified {@link Collection}
     *
     * @param collection collection of items to remain
     * @return {@code true} if instance was modified
     */
    public boolean retainAll(final Collection<?> collection) {
        Guard.notNull(collection, "collection");

        boolean modified = false;
        for (final Long object : this) {
            if (!collection.contains(object)) {
                remove(object);
                modified = true;
            }
        }
        return modified;
    }

    public void removeRange(final int first, final int count) {
        validateIndex(first);
        if (count < 0) {
            throw new IndexOutOfBoundsException("count");
        }

        // Rejects a range that runs past the end. For example, with size 10 and first 7, count may
        // be at most 3.
        if (size - first < count) {
            throw new IndexOutOfBoundsException("count");
        }

        removeRangeInternal(first, count);
    }

    protected abstract void removeRangeInternal(final int index, final int count);

    public Long set(final int index, final Long object) {
        Guard.notNull(object, "object");

        validateIndex(index);
        return setInternal(index, object);
    }

    protected abstract long setInternal(final int index, final long object);

    public void setRange(final int index, final IValues<Long> values) {
        validateIndex(index);
        if (!(values instanceof LongValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final LongValues longValues = (LongValues) values;
        final int count = longValues.size();
        // Checks that the last written slot is in range. For example, with index 2 and count 3,
        // slot 4 must be below size. A count of 0 checks index - 1 and rejects index 0.
        validateIndex(index + count - 1);
        setRangeInternal(index, longValues.getItemsArray(), count);
    }

    /**
     * Sets the Longs of this {@link SciListLong} with the specified {@link Iterable&lt;Long&gt;}
     *
     * @param index    index to start replace at
     * @param iterable iterable to replace the items with
     */
    public void setRange(final int index, final Iterable<Long> iterable) {
        Guard.notNull(iterable, "iterable");

        validateIndex(index);
        final Long[] items = IterableUtil.toArray(iterable, itemsClass);
        final int itemsLength = items.length;
        validateIndex(index + itemsLength - 1);

        final long[] lItems = unboxArray(items);
        setRangeInternal(index, lItems, itemsLength);
    }

    /**
     * Sets the Longs of this {@link SciListLong} with the specified array of Long
     *
     * @param index  index to start replace at
     * @param values values to replace the value in this {@link SciListLong} starting at the specified index
     */
    public void setRange(final int index, final Long[] values) {
        Guard.notNull(values, "values");

        validateIndex(index);
        final int count = values.length;
        validateIndex(index + count - 1);

        final long[] lItems = unboxArray(values);
        setRangeInternal(index, lItems, count);
    }

    protected abstract void setRangeInternal(final int index, final long[] items, final int count);

    @Override
    public void setSize(final int size) {
        // Sets the logical size only; items is neither resized nor cleared, so the caller must
        // keep size within items.length.
        this.size = size;
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    public List<Long> subList(final int start, final int end) {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public Object[] toArray() {
        final int size = this.size;
        final Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return array;
    }

    /**
     * {@inheritDoc}
     */
    public <E> E[] toArray(final E[] array) {
        // Follows the Collection contract: a new array of the same component type is built only
        // when the given one is too small. A larger array is not null-terminated after the last
        // element.
        final E[] targetArray = array.length < size
                ? (E[]) Array.newInstance(array.getClass().getComponentType(), size)
                : array;

        final int count = size;
        for (int i = 0; i < count; i++) {
            targetArray[i] = (E) get(i);
        }
        return targetArray;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(size);
        dest.writeInt(items.length);
        // Writes the whole backing array, unused capacity included, so the reading constructor can
        // restore the same capacity.
        dest.writeLongArray(items);
    }

    /* internal classes */
    private class SciListIterator implements Iterator<Long> {
        /**
         * Snapshots version and size when created; only changes through this iterator's remove
         * keep it valid.
         */
        private int iteratorVersion = version;

        private int remainingItems = size;
        private int lastPosition = -1;

        public boolean hasNext() {
            return remainingItems != 0;
        }

        public Long next() {
            // Detect concurrent change
            if (version != iteratorVersion) {
                throw new ConcurrentModificationException();
            }

            // Handle case where no more elements exist
            if (remainingItems == 0) {
                throw new NoSuchElementException();
            }

            // Position is counted from the current size, so it stays right after a remove through
            // this iterator, because size and remainingItems both drop by one.
            lastPosition = size - remainingItems;
            remainingItems--;

            // Return the next element
            return SciListBaseLong.this.get(lastPosition);
        }

        public void remove() {
            // Detect concurrent change
            if (version != iteratorVersion) {
                throw new ConcurrentModificationException();
            }

            // Handle case where nothing has been returned yet or element has already been removed
            if (lastPosition < 0) {
                throw new IllegalStateException();
            }

            // Remove the specified element, forcing version mismatch
            SciListBaseLong.this.remove(lastPosition);
            lastPosition = -1;
            // Version is bumped here rather than in remove(int), so other live iterators see a
            // mismatch only after removes done through an iterator.
            iteratorVersion = ++version;
        }
    }
}
