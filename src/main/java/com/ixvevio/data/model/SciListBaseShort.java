/*
 * Holds the shared logic of a list of primitive shorts that still looks like a List of boxed Short
 * values. Public methods check nulls, indexes and input types, unbox the input into short arrays
 * and hand the work to abstract hooks (addInternal, addArrayInternal, getInternal, setInternal,
 * setRangeInternal, removeRangeInternal), which decide the storage layout. The items array and
 * size field are the shared state: items is the backing store, whose length may exceed size, and
 * size bounds every index check and scan. The version counter is compared by the iterator to
 * detect changes made outside it. Parcel writing and reading use the same field order, storing
 * shorts as ints.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.ShortValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IterableUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

abstract class SciListBaseShort implements ISciListShort {

    private static final String WRONG_VALUES_TYPE_MESSAGE =
            "Values should be of type ShortValues";

    /**
     * Not written to the parcel; it only matters to iterators alive in this process, which compare
     * it to their own copy.
     */
    protected transient int version;
    protected final Class<Short> itemsClass;
    /**
     * Backing store, possibly longer than size. Subclasses decide where each logical index sits
     * inside it.
     */
    protected short[] items;
    protected int size;

    protected SciListBaseShort(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }

        items = createCollection(capacity);
        itemsClass = Short.class;
    }

    SciListBaseShort(final Parcel parcel) {
        // Reads in the same order writeToParcel writes: size, backing length, then the values as
        // an int array.
        this.size = parcel.readInt();

        final int itemsLength = parcel.readInt();
        items = createCollection(itemsLength);

        // The values were written with writeIntArray, so they must be read back into an int array
        // of the same length. Parcel.readIntArray throws if the lengths differ.
        final int array[] = new int[itemsLength];
        parcel.readIntArray(array);

        for (int i = 0; i < itemsLength; i++) {
            // The narrowing cast loses nothing, because every int came from a short when written.
            items[i] = (short) array[i];
        }

        itemsClass = Short.class;
    }

    private short[] unboxArray(final Short[] array) {
        Guard.notNull(array, "array");

        final short[] result = new short[array.length];
        int i = 0;
        // Each element is unboxed when read, so a null entry in the array throws
        // NullPointerException here.
        for (final short item : array) {
            result[i++] = item;
        }
        return result;
    }

    private short[] unboxCollection(final Collection<? extends Short> collection) {
        Guard.notNull(collection, "collection");

        // Sized from collection.size() before iterating, so the collection must not change size
        // while it is being copied.
        final short[] result = createCollection(collection.size());
        int i = 0;
        for (final Short item : collection) {
            result[i++] = item;
        }
        return result;
    }

    /**
     * Rejects index == size; used for indexed access, replace and remove.
     */
    private void validateIndex(final int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    private void validateInsertIndex(final int index) {
        // Allows index == size so insertion can append. For example, with size 4, index 4 passes
        // and index 5 throws.
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    @Override
    public void add(final int index, final Short object) {
        Guard.notNull(object, "object");
        validateInsertIndex(index);

        addInternal(index, object);
    }

    @Override
    public boolean add(final Short object) {
        Guard.notNull(object, "object");

        return addInternal(object);
    }

    @Override
    public boolean addAll(final int index, final Collection<? extends Short> collection) {
        validateInsertIndex(index);

        // The collection is copied into a fresh short array before the hook runs, so the hook only
        // ever receives primitives.
        final short items[] = unboxCollection(collection);
        return addArrayInternal(index, items, items.length);
    }

    @Override
    public boolean addAll(final Collection<? extends Short> collection) {
        final short items[] = unboxCollection(collection);
        return addArrayInternal(items, items.length);
    }

    protected abstract boolean addArrayInternal(final int destOffset, final short[] src, final int count);

    protected abstract boolean addArrayInternal(final short[] src, final int count);

    protected abstract boolean addInternal(final short object);

    protected abstract boolean addInternal(final int index, final short object);

    @Override
    public boolean addRange(final int index, final IValues<Short> values) {
        validateInsertIndex(index);
        // Only ShortValues is accepted, because its primitive backing array is passed straight
        // through. Its size(), not the array length, limits how many values are copied.
        if (!(values instanceof ShortValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final ShortValues shortValues = (ShortValues) values;
        return addArrayInternal(index, shortValues.getItemsArray(), shortValues.size());
    }

    @Override
    public boolean addRange(final int index, final Iterable<Short> iterable) {
        validateInsertIndex(index);
        Guard.notNull(iterable, "iterable");

        // Collections take the addAll path, which checks the index again and then unboxes through
        // the collection's own iterator.
        if (iterable instanceof Collection<?>) {
            return addAll(index, (Collection<? extends Short>) iterable);
        }

        // Other iterables are first turned into a Short array typed by itemsClass, then unboxed.
        final Short[] items = IterableUtil.toArray(iterable, itemsClass);
        final short[] lItems = unboxArray(items);
        return addArrayInternal(index, lItems, lItems.length);
    }

    @Override
    public boolean addRange(final int index, final Short[] items) {
        validateInsertIndex(index);
        final short[] lItems = unboxArray(items);
        return addArrayInternal(index, lItems, lItems.length);
    }

    @Override
    public boolean addRange(final IValues<Short> values) {
        if (!(values instanceof ShortValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final ShortValues shortValues = (ShortValues) values;
        return addArrayInternal(shortValues.getItemsArray(), shortValues.size());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addRange(final Iterable<Short> iterable) {
        Guard.notNull(iterable, "iterable");

        if (iterable instanceof Collection<?>) {
            return addAll((Collection<? extends Short>) iterable);
        }

        final Short[] items = IterableUtil.toArray(iterable, itemsClass);
        final short[] lItems = unboxArray(items);
        return addArrayInternal(lItems, lItems.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addRange(final Short[] items) {
        final short[] lItems = unboxArray(items);
        return addArrayInternal(lItems, lItems.length);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final Object object) {
        return indexOf(object) != -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(final Collection<?> collection) {
        for (final Object object : collection) {
            if (!contains(object)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Every short array in this class is made here, including the backing store and unboxed input,
     * so one override changes them all.
     */
    protected short[] createCollection(final int capacity) {
        return new short[capacity];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Short get(final int index) {
        validateIndex(index);
        return getInternal(index);
    }

    protected abstract short getInternal(final int index);

    @Override
    public final short[] getItemsArray() {
        // Not final in its boolean form, so a subclass may return a different array. The ranged
        // min/max methods see that array, while getMaximum, getMinimum and the unranged getMinMax
        // read items directly.
        return getItemsArray(true);
    }

    @Override
    public short[] getItemsArray(final boolean allowResize) {
        // Returns the live backing array, not a copy, and ignores allowResize. Writes through it
        // change the list.
        return items;
    }

    @Override
    public final Class<Short> getItemsClass() {
        return itemsClass;
    }

    @Override
    public Short getMaximum() {
        // Scans items from 0 to size, so capacity slots past size never affect the result.
        return SciListUtil.instance().maximum(items, 0, size);
    }

    @Override
    public void getMinMax(final int startIndex, final int endIndex, final IRange<Short> outResult) {
        final short[] shItems = getItemsArray();
        SciListUtil.instance().minMax(shItems, startIndex, endIndex, outResult);
    }

    @Override
    public void getMinMax(final IRange<Short> outResult) {
        SciListUtil.instance().minMax(items, 0, size, outResult);
    }

    @Override
    public void getMinMaxPositive(final int startIndex, final int endIndex, final IRange<Short> outResult) {
        final short[] items = getItemsArray();
        SciListUtil.instance().minMaxPositive(items, startIndex, endIndex, outResult);
    }

    @Override
    public Short getMinimum() {
        return SciListUtil.instance().minimum(items, 0, size);
    }

    /**
     * Returns the index of the specified Short in this {@link ISciList}
     * Returns {@code -1} if not found.
     *
     * @param object object to search for
     * @return index of found value if any, otherwise returns -1
     */
    public int indexOf(final Object object) {
        // Any non-Short value returns -1, so an Integer 5 is never found even when the short 5 is
        // stored.
        if (object == null || !(object instanceof Short)) {
            return -1;
        }

        final short lValue = (short) ((Short) object);
        // Linear scan through getInternal, so positions follow the subclass's logical order, not
        // raw array order.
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
    @Override
    public boolean isEmpty() {
        // Checks only the size counter; the backing array may still hold leftover values.
        return size == 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<Short> iterator() {
        return new SciListIterator();
    }

    /**
     * Returns the last index of the specified Short in this {@link ISciList}
     * Returns {@code -1} if not found.
     *
     * @param object object to search for
     * @return index of found value if any, otherwise returns -1
     */
    @Override
    public int lastIndexOf(final Object object) {
        if (object == null || !(object instanceof Short)) {
            return -1;
        }

        final short lValue = (short) ((Short) object);
        // Scans from the end, so with duplicates the highest logical index is returned.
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
    @Override
    public ListIterator<Short> listIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListIterator<Short> listIterator(final int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Short remove(final int index) {
        validateIndex(index);

        // The value is read before the range is removed, because the slot may be overwritten once
        // later items shift.
        final short object = getInternal(index);
        removeRangeInternal(index, 1);
        return object;
    }

    @Override
    public boolean remove(final Object object) {
        // Unlike contains, a null argument throws here instead of returning false. Only the first
        // match found by indexOf is removed.
        Guard.notNull(object, "object");

        final int index = indexOf(object);
        if (index != -1) {
            removeRangeInternal(index, 1);
            return true;
        }

        return false;
    }

    @Override
    public boolean removeAll(final Collection<?> collection) {
        Guard.notNull(collection, "collection");

        boolean modified = false;
        // Each match is removed by value through remove(Object), which removes the first equal
        // element, not the element the loop is on.
        for (final Short object : this) {
            if (collection.contains(object)) {
                remove(object);
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public void removeRange(final int first, final int count) {
        // The start must be a real element, so first == size is rejected even when count is 0.
        validateIndex(first);
        if (count < 0) {
            throw new IndexOutOfBoundsException("count");
        }

        // Rejects ranges that run past the end. With size 10 and first 7, a count of 3 passes and
        // a count of 4 throws.
        if (size - first < count) {
            throw new IndexOutOfBoundsException("count");
        }

        removeRangeInternal(first, count);
    }

    protected abstract void removeRangeInternal(final int first, final int count);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(final Collection<?> collection) {
        Guard.notNull(collection, "collection");

        boolean modified = false;
        for (final Short object : this) {
            // Elements not found in the collection are removed by value through remove(Object), in
            // the same way as removeAll.
            if (!collection.contains(object)) {
                remove(object);
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public Short set(final int index, final Short object) {
        Guard.notNull(object, "object");

        validateIndex(index);
        // The new value is unboxed on entry; the hook returns the old primitive, which is boxed
        // again on return.
        return setInternal(index, object);
    }

    protected abstract short setInternal(final int index, final short object);

    @Override
    public void setRange(final int index, final IValues<Short> values) {
        validateIndex(index);
        if (!(values instanceof ShortValues)) {
            throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
        }

        final ShortValues shortValues = (ShortValues) values;
        final int count = shortValues.size();
        // Checks the last slot to be overwritten, since setRange never grows the list. With size
        // 10, index 8 and count 3, the last index is 10, which throws.
        validateIndex(index + count - 1);
        setRangeInternal(index, shortValues.getItemsArray(), count);
    }

    @Override
    public void setRange(final int index, final Iterable<Short> iterable) {
        Guard.notNull(iterable, "iterable");

        validateIndex(index);
        // The iterable is copied into an array first, because its length is needed for the end
        // check before anything is written.
        final Short[] items = IterableUtil.toArray(iterable, itemsClass);
        final int len = items.length;
        validateIndex(index + len - 1);
        final short[] lItems = unboxArray(items);
        setRangeInternal(index, lItems, len);
    }

    @Override
    public void setRange(final int index, final Short[] items) {
        // The second argument to Guard.notNull is only the name passed for the items argument; the
        // check is the same as elsewhere.
        Guard.notNull(items, "values");

        validateIndex(index);
        final int len = items.length;
        validateIndex(index + len - 1);
        final short[] lItems = unboxArray(items);
        setRangeInternal(index, lItems, len);
    }

    protected abstract void setRangeInternal(final int index, final short[] items, final int count);

    @Override
    public void setSize(final int value) {
        // Stores the count as given, with no check against items.length. Every index check and
        // scan bound reads this field.
        size = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Short> subList(final int start, final int end) {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        final int size = this.size;
        // Each element is boxed through get, so the indexes are checked and values come back in
        // logical order.
        final Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return array;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <E> E[] toArray(final E[] array) {
        // A caller's array that is large enough is filled in place, and its slots past size keep
        // their old contents. A shorter one is replaced by a new array of the same component type.
        final E[] targetArray = array.length < size
                ? (E[]) Array.newInstance(array.getClass().getComponentType(), size)
                : array;

        final int count = size;
        for (int i = 0; i < count; i++) {
            // This cast is unchecked. A component type that cannot hold Short makes the store
            // throw ArrayStoreException.
            targetArray[i] = (E) get(i);
        }
        return targetArray;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(size);

        // The whole backing length is written, not just size, so spare capacity and its stale
        // values survive the round trip.
        final int nItems = items.length;
        dest.writeInt(nItems);

        final int array[] = new int[nItems];
        for (int i = 0; i < nItems; i++) {
            array[i] = items[i];
        }

        dest.writeIntArray(array);
    }

    /* internal classes */

    private class SciListIterator implements Iterator<Short> {
        /**
         * Takes a copy of the list's version when created; any later change to version makes next
         * and remove throw.
         */
        private int iteratorVersion = version;

        private int remainingItems = size;
        private int lastPosition = -1;

        public boolean hasNext() {
            return remainingItems != 0;
        }

        public Short next() {
            // Detect concurrent change
            if (version != iteratorVersion) {
                throw new ConcurrentModificationException();
            }

            // Handle case where no more elements exist
            if (remainingItems == 0) {
                throw new NoSuchElementException();
            }

            // The position comes from the current size, not a running counter. For example, with
            // size 5 and 5 items remaining, next returns index 0. If remove then lowers size to 4
            // while 4 items remain, the next call returns index 0 again, which is the element that
            // moved down.
            lastPosition = size - remainingItems;
            remainingItems--;

            // Return the next element
            return SciListBaseShort.this.get(lastPosition);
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
            SciListBaseShort.this.remove(lastPosition);
            // Cleared so that a second remove without a call to next throws IllegalStateException.
            lastPosition = -1;
            // Increments the shared version and copies it back, so this iterator stays valid while
            // any other live iterator fails on its next call.
            iteratorVersion = ++version;
        }
    }
}
