/*
 * Builds growable lists backed by primitive arrays for seven element types (Double, Float, Long,
 * Integer, Short, Byte and Date, the last held as getTime() millisecond longs) and hands them out
 * through create and createSmart, which look the requested class up in a map filled by the static
 * initializer when the class loads. Each plain list class handles capacity growth, shifting values
 * for inserts and removals, and bumping the inherited version counter when it changes data. Its
 * smart subclass overrides the same protected mutation hooks, calls the plain version first and
 * then updates two cached flags, ascending order and even spacing, by checking only the changed
 * block and its borders. Together with currentSpacing, the last accepted gap, these flags are the
 * state that add, set, remove, findIndex and clear share; once a flag turns false only clear sets
 * it back to true.
 */
package com.ixvevio.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class SciListFactory
{
    /**
     * Keys are exact Class objects, so only those classes match, not their subclasses; the map is
     * filled once by the static block at the end of this class, which runs before any static
     * method here can be called.
     */
    private static final HashMap<Class<?>, ISciListFactory<?>> SCI_LIST_MAP;

    /**
     * Looks up the factory for dataClass and returns a plain list with the given initial capacity.
     * For example, create(Double.class, 16) yields a SciListDouble. A Date subclass such as
     * java.sql.Timestamp finds no entry, because HashMap matches keys by equals on the Class
     * object, and ends in the exception below.
     */
    public static <T extends Comparable<T>> ISciList<T> create(Class<T> dataClass, int capacity)
    {
        // The unchecked cast holds because the static block registers each class key with a
        // factory for the same element type.
        ISciListFactory<T> factory = (ISciListFactory<T>) SCI_LIST_MAP.get(dataClass);
        if (factory != null)
        {
            return factory.createList(capacity);
        }

        // A null dataClass also arrives here, since HashMap.get(null) returns null; getSimpleName
        // then throws NullPointerException instead of this exception.
        throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", dataClass.getSimpleName()));
    }

    /**
     * Same lookup as create, but asks the factory for the smart variant, which also tracks whether
     * the values are ascending and evenly spaced.
     */
    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> dataClass, int capacity)
    {
        ISciListFactory<T> factory = (ISciListFactory<T>) SCI_LIST_MAP.get(dataClass);
        if (factory != null)
        {
            return factory.createSmartList(capacity);
        }

        throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", dataClass.getSimpleName()));
    }

    /**
     * Date list that re-derives after every structural change whether the stored millisecond
     * values are still ascending and evenly spaced. It checks only the changed block and the gaps
     * at its two borders, never rescanning the whole array.
     */
    static class SmartSciListDate extends SciListDate implements ISmartList<Date>
    {

        /**
         * The tolerance is relative because it is always multiplied by currentSpacing: with a step
         * of 1000 ms two gaps may differ by at most 0.125 ms. For whole-number values this means
         * gaps must be exactly equal whenever the step is below 8000, since 0.000125 × 8000 = 1.
         */
        private static final double spacingTolerance = 0.000125;

        /**
         * An empty list counts as sorted. Only clear can set this back to true, because onAppend
         * and onInsert return before touching it once it is false, and setInternal only re-tests
         * it while it is still true.
         */
        private boolean isSortedAscending = true;
        /**
         * Follows the same one-way rule as the sorted flag. It is cleared by appends or inserts
         * that break the step, by any set that changes a value and by every removal, and it is
         * reset only by clear.
         */
        private boolean isEvenlySpaced = true;
        /**
         * The gap between neighbouring values that was last accepted as the step. It is 1 on an
         * empty list and after a first single-value add, and it takes the real gap once a second
         * value arrives.
         */
        private double currentSpacing = 1;
        /**
         * Scratch value. The isEvenlySpaced helper writes a block's own step here, and onAppend
         * and onInsert preset it to 1.0 so that single-value changes, which skip the helper, still
         * read a defined value.
         */
        private double newSectionSpacing;

        public SmartSciListDate(int capacity)
        {
            super(capacity);
        }

        /**
         * Java runs the field initializers above only after super(in) returns, so whatever the
         * parcel constructor loads, both flags start true and currentSpacing starts at 1.
         */
        SmartSciListDate(Parcel in)
        {
            super(in);
        }

        /**
         * Delegates to the shared utility and keeps its result in newSectionSpacing. A positive
         * result is read as "evenly spaced with this step"; zero or a negative value is read as
         * not evenly spaced.
         */
        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        /**
         * Covers only items[startIndex .. startIndex + count - 1]; the callers compare the borders
         * with the neighbouring values themselves.
         */
        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widens the stored millisecond value so that gaps are computed and compared in double,
         * like the tolerance. Millisecond values below 2^53, hundreds of thousands of years either
         * side of the epoch, widen exactly.
         */
        private double toDouble(long value)
        {
            return value;
        }

        /**
         * Runs after the base class has appended appendCount values, so size already includes them
         * and the new block fills the last appendCount slots. Trace with single adds: adding 10 to
         * an empty list starts at index 0, so currentSpacing takes newSectionSpacing, 1.0. Adding
         * 12 makes two values, so any nonzero gap is accepted and the step becomes 2. Adding 14
         * gives gap 2, which matches within 0.00025. Adding 17 gives gap 3, which misses by 1 and
         * clears isEvenlySpaced.
         */
        private void onAppend(int appendCount)
        {
            // Once the data is unsorted, neither flag is evaluated again, so the spacing flag
            // keeps whatever value it had at that moment.
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            // For example, size 5 after appending 2 values gives appendStartIndex 3: items[3] and
            // items[4] are new, and items[2] is the last old value.
            int appendStartIndex = localSize - appendCount;
            long[] localItems = items;
            // A single value is sorted by itself, which saves the utility call.
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // The first new value must not be below the last old one, and equal values are
            // allowed, so [1, 2, 2] still counts as ascending. There is no old value to compare
            // when the list had at most one value in total or was empty before.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            // Spacing is tracked only while the flag is still true; the sorted result above is
            // already stored.
            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            // The tolerance scales with the step: step 4 gives 0.0005, step 0.5 gives 0.0000625.
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            // A block of two or more values must be evenly spaced within itself, and its step
            // lands in newSectionSpacing.
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // When old values existed and the block carries its own step, that step must match
            // currentSpacing within tolerance. The check is skipped for a single appended value
            // and for a list that was empty before, since there is nothing to compare with.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // The gap across the join, from the last old value to the first new value, must also
            // fit the step.
            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                // With more than two values a step is already established, so the join gap must
                // match it. With exactly two values the join is the first real gap, so only a zero
                // gap, a repeated value, is rejected, and the gap becomes the step.
                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    // An accepted gap replaces the step, so small differences inside the tolerance
                    // carry forward into later comparisons.
                    currentSpacing = spacing;
                }
            }
            else
            {
                // The list was empty before this append, so the block's own step, or 1.0 for a
                // single value, becomes the step.
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Counterpart of onAppend for a block of insertCount values placed at insertStartIndex. It
         * must test both the left and the right neighbour, because the block may sit in the
         * middle. It runs after the base class has shifted the tail right and written the block,
         * so size already includes the block.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            long[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            // Index of the last inserted value; for example, 3 values inserted at index 2 end at
            // index 4.
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            // On the left, the first inserted value must not be below items[insertStartIndex - 1].
            // On the right, the last inserted value must not exceed the shifted value after it.
            // Each test is skipped when the block touches that end of the list.
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            // Because of the guard at the top, this can only turn true into false.
            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            // The tolerance comes from the step before this insert, for example 0.00125 for a step
            // of 10.
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // As in onAppend, a block of several values inserted into a non-empty list must carry
            // the existing step.
            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // Left join gap. For example, in [0, 10, 20] with step 10, inserting 5 at index 1
            // gives a left gap of 5, which misses the step by 5 and clears the flag; the order
            // test above still passed, since 0 ≤ 5 ≤ 10.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    // Returning here skips the right join, which can no longer change the result.
                    return;
                }

                // The accepted left gap becomes the step that the right join is measured against
                // next.
                currentSpacing = spacing;
            }

            // The right join runs from the last inserted value to the value that was shifted after
            // it, so it exists only when the block is not at the end.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                // For example, [10, 20] with step 10 and 0 inserted at index 0: there is no left
                // neighbour, the right gap is 10 − 0 = 10 and matches the step, so [0, 10, 20]
                // stays evenly spaced.
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                // The block is at the end of the list, so the step becomes the block's own step,
                // or 1.0 for a single value. This replaces any left gap stored above.
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * The base append runs first and onAppend second, because the checks read the updated size
         * and array; the base result is passed through unchanged.
         */
        @Override
        protected boolean addInternal(long item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        /**
         * onAppend receives insertCount so it knows the new block occupies the last insertCount
         * slots.
         */
        @Override
        protected boolean addArrayInternal(long[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        /**
         * Positional insert. onInsert needs the index because a middle insert has neighbours on
         * both sides.
         */
        @Override
        protected boolean addInternal(int index, long item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        /**
         * The block version passes its count so onInsert can find the block's last index and right
         * neighbour.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * After the base write, any change of value clears the spacing flag without measuring a
         * gap. Writing the value that is already there keeps both flags.
         */
        @Override
        protected long setInternal(int index, long value)
        {
            long oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                // The sorted flag survives only if the new value fits between its neighbours. For
                // example, in [1, 5, 9], setting index 1 to 7 passes (1 ≤ 7 ≤ 9), while setting it
                // to 10 fails.
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        /**
         * Removing values from an ascending list leaves it ascending, so only the spacing flag is
         * cleared. It is cleared even when count is 0 and the base method changes nothing.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * Passes the live range [0, size), the cached sorted flag and the date's getTime()
         * milliseconds, the same unit the array stores, to the shared search routine.
         */
        @Override
        public int findIndex(Date x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.getTime(), searchMode);
        }

        /**
         * Returns the flag kept by the hooks above; nothing is scanned here.
         */
        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * super.clear zeroes the values first, and then the flags return to the state of a new
         * list: empty, sorted and evenly spaced with step 1.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        /**
         * Package-private accessor for the current step, for example 2 after adding 10 and then 12
         * to an empty list.
         */
        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Date factory's getSmartListCreator in the static block returns this object; newArray
         * only allocates a typed array of the requested length.
         */
        public final static Parcelable.Creator<SmartSciListDate> CREATOR = new Parcelable.Creator<SmartSciListDate>()
        {

            @Override
            public SmartSciListDate createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListDate[] newArray(int size)
            {
                return new SmartSciListDate[size];
            }
        };
    }

    /**
     * Growable list of Date values held as long millisecond counts in the inherited items array,
     * with size counting the used slots. The remove and clear paths write zeros into the slots
     * they vacate.
     */
    static class SciListDate extends SciListBaseDate
    {
        public SciListDate(int capacity)
        {
            super(capacity);
        }

        /**
         * Backs subList. It sizes a new list to the range length, copies the range's values into
         * that list's array and sets its size, so the result is a separate list object.
         */
        private SciListDate(SciListDate source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            // Copies items.length values, which equals endIndex − startIndex when the base
            // constructor sizes the array to the requested capacity. For example, subList(2, 5)
            // copies source values 2, 3 and 4.
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            // size must be set explicitly, because copying into the array does not change the
            // logical count.
            size = endIndex - startIndex;
        }

        SciListDate(Parcel source)
        {
            super(source);
        }

        /**
         * Reallocates the backing array to exactly capacity and keeps the first size values. A
         * capacity below size is refused, so live values are never dropped.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            // Asking for exactly size does nothing, so the array keeps its current length even if
            // it is longer than size.
            if (capacity != size)
            {
                if (capacity > 0)
                {
                    long[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        // Only the live prefix is copied; the rest of the new array is whatever
                        // createCollection provides.
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    // Capacity 0 can only be reached with size 0, and it gives an empty array.
                    items = createCollection(0);
                }
            }
        }


        /**
         * Amortised growth. It doubles the array, starts at 4 when the array is empty and takes
         * min when doubling is not enough. For example, length 4 needing 5 gives 8, length 4
         * needing 20 gives 20, and length 0 needing 1 gives 4.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                // This also covers overflow: when items.length * 2 exceeds Integer.MAX_VALUE it
                // wraps to a negative number, which is below min, so min is used.
                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Appends one value and grows the array only when it is full.
         */
        @Override
        protected boolean addInternal(long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            // The post-increment writes at the old size and then counts the new value.
            items[size++] = item;
            // Each successful mutation in this class bumps the inherited version counter.
            version++;
            return true;
        }

        /**
         * ensureCapacity does nothing when there is room. For example, with size 3 and capacity 8,
         * appending 4 values fills slots 3 to 6 and sets size to 7.
         */
        @Override
        protected boolean addArrayInternal(long[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * index ranges from 0 to size; index == size appends without any shift.
         */
        @Override
        protected boolean addInternal(int index, long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                // Moves items[index .. size − 1] one slot to the right to open a gap.
                // System.arraycopy handles the overlapping source and target ranges correctly.
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * For example, [a, b, c] with 2 values inserted at index 1: the tail [b, c] moves to slots
         * 3 and 4, the new values fill slots 1 and 2, and size becomes 5.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            // When index == size this shift copies zero elements. The shift must come before the
            // copy-in, or the values it moves would overwrite the inserted block.
            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * Returns the raw stored millisecond long; no Date object is created here.
         */
        @Override
        protected long getInternal(int index)
        {
            return items[index];
        }

        /**
         * Returns the replaced value so callers, the smart subclass included, can compare the old
         * and new values; version is bumped even when the value is unchanged.
         */
        @Override
        protected long setInternal(int index, long value)
        {
            long oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        /**
         * Overwrites count values starting at index without changing size, so callers must keep
         * index + count within size.
         */
        @Override
        protected void setRangeInternal(int index, long[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * Deletes count values starting at index by closing the gap. For example, with size 6,
         * index 1 and count 2, size becomes 4, items[3..5] move to slots 1 to 3, and slots 4 and 5
         * are zeroed.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                // size is lowered first, so that size − index below is exactly the number of
                // values after the removed block.
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The vacated tail slots are reset to 0, so the spare capacity holds no leftover
                // values.
                Arrays.fill(items, size, size + count, 0);

                version++;
            }
        }

        /**
         * Zeroes only the used slots and keeps the array, so capacity is unchanged. An already
         * empty list is left untouched, and version does not change.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                version++;
            }
        }

        /**
         * These lists report -1 here, and getDoubleValues passes the same -1 to the shared
         * utility.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * The number of output values comes from integerValues. doubleValues is resized to that
         * count before its raw array is read, because resizing may replace the array, and the
         * utility then fills it from items using the raw integer array.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * Returns a new list built by the private constructor, unlike java.util.List.subList,
         * which returns a view. An empty range (fromIndex == toIndex) gives an empty list.
         */
        @Override
        public List<Date> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            // A reversed range raises IllegalArgumentException rather than an index error.
            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListDate(this, fromIndex, toIndex);
        }

        /**
         * The Date factory's getListCreator returns this object; newArray only allocates a typed
         * array.
         */
        public final static Parcelable.Creator<SciListDate> CREATOR = new Parcelable.Creator<SciListDate>()
        {

            @Override
            public SciListDate createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListDate[] newArray(int size)
            {
                return new SciListDate[size];
            }
        };
    }

    /**
     * Byte counterpart of the smart Date list. It follows the same flag rules and the same order
     * of checks over a byte[] store, and it is reached through createSmart(Byte.class, n).
     */
    static class SmartSciListByte extends SciListByte implements ISmartList<Byte>
    {

        /**
         * Byte gaps are whole numbers of at most 255, so the tolerance never exceeds 0.000125 ×
         * 255 ≈ 0.032 and never admits a differing gap: equal gaps are required.
         */
        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListByte(int capacity)
        {
            super(capacity);
        }

        SmartSciListByte(Parcel in)
        {
            super(in);
        }

        /**
         * A positive utility result means the block is evenly spaced with that step, which is kept
         * in newSectionSpacing.
         */
        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widening to double lets gaps such as 127 − (−128) = 255, which lie outside the byte
         * range, be measured exactly.
         */
        private double toDouble(byte value)
        {
            return value;
        }

        /**
         * For example, appending [3, 6, 9] to an empty list takes step 3 from the block itself;
         * appending 12 afterwards gives a join gap of 3, which keeps the flag.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            byte[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // Byte comparisons are signed, so appending −1 after 127 clears the ascending flag.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // For example, with step 3, appending [12, 14] gives a block step of 2, which misses 3
            // by more than 0.000375, so spacing is cleared before the join is measured.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for bytes; it tests both neighbours of the inserted block and then the
         * two join gaps.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            byte[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            // For example, in [1, 4], inserting 2 at index 1 passes both tests (2 ≥ 1 and 2 ≤ 4),
            // so the list stays ascending.
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // Same example: the list now has three values, so the left gap 2 − 1 = 1 must match
            // the step 3 set by the two-value list; it does not, so spacing is cleared and the
            // method returns.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Base append first, then the flag update on the enlarged list.
         */
        @Override
        protected boolean addInternal(byte item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(byte[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, byte item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        /**
         * The base class shifts the tail and writes the block, and then onInsert inspects it in
         * place.
         */
        @Override
        protected boolean addArrayInternal(int index, byte[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * A write that changes the value clears spacing, and the order test uses signed byte
         * comparison against both neighbours.
         */
        @Override
        protected byte setInternal(int index, byte value)
        {
            byte oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        /**
         * Removal keeps the order but clears spacing.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * Unboxes the argument; a null Byte throws NullPointerException at byteValue.
         */
        @Override
        public int findIndex(Byte x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.byteValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * Resets the flags after the base clear, in the same order as the Date list.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Byte factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListByte> CREATOR = new Parcelable.Creator<SmartSciListByte>()
        {

            @Override
            public SmartSciListByte createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListByte[] newArray(int size)
            {
                return new SmartSciListByte[size];
            }
        };
    }

    /**
     * Growable byte[]-backed list with the same storage rules as the Date list: doubling growth,
     * shifting for inserts and removals, and zeroing vacated slots.
     */
    static class SciListByte extends SciListBaseByte
    {
        public SciListByte(int capacity)
        {
            super(capacity);
        }

        /**
         * Builds a subList result by sizing a new list to endIndex − startIndex and copying that
         * range into its array.
         */
        private SciListByte(SciListByte source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListByte(Parcel source)
        {
            super(source);
        }

        /**
         * Reallocates to exactly capacity, copies the live prefix and refuses capacity < size.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    byte[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Appending bytes one at a time to an empty list grows the array to lengths 4, 8, 16 and
         * so on.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Grows only when the array is full, then writes at size and bumps version.
         */
        @Override
        protected boolean addInternal(byte item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        /**
         * For example, with size 2 and length 4, appending 3 bytes needs 5 slots, so the array
         * grows to 8 before the copy.
         */
        @Override
        protected boolean addArrayInternal(byte[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * index == size appends; a smaller index shifts the tail right by one first.
         */
        @Override
        protected boolean addInternal(int index, byte item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * The tail is shifted by insertCount before the new bytes are copied into the gap.
         */
        @Override
        protected boolean addArrayInternal(int index, byte[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected byte getInternal(int index)
        {
            return items[index];
        }

        /**
         * Returns the replaced byte, which the smart subclass compares with the new one.
         */
        @Override
        protected byte setInternal(int index, byte value)
        {
            byte oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, byte[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * For example, with size 3, removing index 2 with count 1 makes size 2; nothing follows,
         * so no shift happens, and slot 2 is zeroed.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The cast is needed because Arrays.fill for byte[] takes a byte argument, while a
                // bare 0 is an int.
                Arrays.fill(items, size, size + count, (byte) 0);

                version++;
            }
        }

        /**
         * An empty list is left untouched, so version changes only when values were actually
         * cleared.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, (byte) 0);
                size = 0;
                version++;
            }
        }

        /**
         * Same -1 that getDoubleValues hands to the utility.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Output size comes from integerValues; the utility converts the bytes into the resized
         * double array.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * Bounds are checked against size(), and a reversed range is an IllegalArgumentException.
         */
        @Override
        public List<Byte> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListByte(this, fromIndex, toIndex);
        }

        /**
         * The Byte factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListByte> CREATOR = new Parcelable.Creator<SciListByte>()
        {

            @Override
            public SciListByte createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListByte[] newArray(int size)
            {
                return new SciListByte[size];
            }
        };
    }

    /**
     * Short counterpart of the smart list, with the same one-way flags and the same border checks
     * over a short[] store.
     */
    static class SmartSciListShort extends SciListShort implements ISmartList<Short>
    {

        /**
         * For shorts the tolerance can reach a whole unit: a step of 10000 gives 1.25, so a gap of
         * 10001 is still accepted, while below a step of 8000 gaps must be exactly equal.
         */
        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListShort(int capacity)
        {
            super(capacity);
        }

        SmartSciListShort(Parcel in)
        {
            super(in);
        }

        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widening to double keeps gaps such as 32767 − (−32768) = 65535 exact.
         */
        private double toDouble(short value)
        {
            return value;
        }

        /**
         * Flag update after an append of appendCount shorts to the end of the array.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            short[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // The join test compares the first new short with the last old one, using signed
            // order.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // A block of several shorts appended to a non-empty list must carry the existing step
            // within tolerance.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // A single appended value is judged only by its join gap with the previous value.
            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for shorts, covering the block itself, its left neighbour and its right
         * neighbour.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            short[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            // The right test is skipped when the block ends at the last slot, since insertEndIndex
            // is then size − 1.
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // If the left join fails, the method returns and the right join is not measured.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            // If the right join is accepted, its gap becomes the step.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Each add hook delegates to the base class and then updates the flags, so a failure
         * thrown by the base call leaves the flags untouched.
         */
        @Override
        protected boolean addInternal(short item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(short[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, short item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int index, short[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * The sorted test reads items after the base write, so items[index] already holds value.
         */
        @Override
        protected short setInternal(int index, short value)
        {
            short oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        /**
         * Spacing is cleared unconditionally, while sortedness is kept.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * Unboxes with shortValue and searches the live range with the cached sorted flag.
         */
        @Override
        public int findIndex(Short x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.shortValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * Flags and step return to their new-list values.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Short factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListShort> CREATOR = new Parcelable.Creator<SmartSciListShort>()
        {

            @Override
            public SmartSciListShort createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListShort[] newArray(int size)
            {
                return new SmartSciListShort[size];
            }
        };
    }

    /**
     * Growable short[]-backed list with the same storage rules as the other plain lists.
     */
    static class SciListShort extends SciListBaseShort
    {
        public SciListShort(int capacity)
        {
            super(capacity);
        }

        /**
         * Private range constructor used by subList; it relies on the new array being exactly the
         * range length.
         */
        private SciListShort(SciListShort source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListShort(Parcel source)
        {
            super(source);
        }

        /**
         * Reallocation that keeps the live prefix; a capacity equal to size is a no-op.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    short[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Doubles, or jumps straight to min, for example from 8 to 30 when 30 slots are needed.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Single append at the end, growing the array only when it is full.
         */
        @Override
        protected boolean addInternal(short item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        @Override
        protected boolean addArrayInternal(short[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * A middle insert moves the tail one slot right before writing.
         */
        @Override
        protected boolean addInternal(int index, short item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Multi-value insert: the tail moves by insertCount and the block is copied into the gap.
         */
        @Override
        protected boolean addArrayInternal(int index, short[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected short getInternal(int index)
        {
            return items[index];
        }

        @Override
        protected short setInternal(int index, short value)
        {
            short oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, short[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * Closes the gap left by count removed values; count ≤ 0 changes nothing, not even
         * version.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The cast selects the short overload of Arrays.fill.
                Arrays.fill(items, size, size + count, (short) 0);

                version++;
            }
        }

        /**
         * Zeroes the used slots and keeps capacity.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, (short) 0);
                size = 0;
                version++;
            }
        }

        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Fills doubleValues with as many values as integerValues holds.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * Range checks come first, then a new list copies the values.
         */
        @Override
        public List<Short> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListShort(this, fromIndex, toIndex);
        }

        /**
         * The Short factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListShort> CREATOR = new Parcelable.Creator<SciListShort>()
        {

            @Override
            public SciListShort createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListShort[] newArray(int size)
            {
                return new SciListShort[size];
            }
        };
    }

    /**
     * Integer counterpart of the smart list, with identical flag and step handling over an int[]
     * store.
     */
    static class SmartSciListInteger extends SciListInteger implements ISmartList<Integer>
    {

        /**
         * A step of 8000 or more lets gaps differ by at least one: a step of 16000 gives a
         * tolerance of 2.
         */
        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListInteger(int capacity)
        {
            super(capacity);
        }

        SmartSciListInteger(Parcel in)
        {
            super(in);
        }

        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widening before subtracting avoids int overflow: −2,000,000,000 to 2,000,000,000 is a
         * gap of 4,000,000,000, beyond Integer.MAX_VALUE but exact in double.
         */
        private double toDouble(int value)
        {
            return value;
        }

        /**
         * Append tracking for ints: order first, then the block's own step, consistency with the
         * existing step, and finally the join gap.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            int[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // Equal neighbours keep the list ascending, so appending 5 after 5 passes this test.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // For example, with step 10 and [40, 50, 60] appended after 30, the block step of 10
            // matches and the join gap 40 − 30 = 10 matches as well.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for ints, with both join gaps measured against the step.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // The left join is tested first, and if it passes its gap becomes the step for the
            // right join.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            // Without a right neighbour the step becomes the block's own step, or 1.0 for a single
            // value.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        @Override
        protected boolean addInternal(int item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, int item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int index, int[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * Writing the same int again keeps both flags, and any other value clears spacing.
         */
        @Override
        protected int setInternal(int index, int value)
        {
            int oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        /**
         * The base method shifts and zeroes first, and then spacing is cleared.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * intValue unboxes the argument, so a null throws NullPointerException.
         */
        @Override
        public int findIndex(Integer x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.intValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * Clear restores the flags and a step of 1.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Integer factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListInteger> CREATOR = new Parcelable.Creator<SmartSciListInteger>()
        {

            @Override
            public SmartSciListInteger createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListInteger[] newArray(int size)
            {
                return new SmartSciListInteger[size];
            }
        };
    }

    /**
     * Growable int[]-backed list with the same storage rules as the other plain lists.
     */
    static class SciListInteger extends SciListBaseInteger
    {
        public SciListInteger(int capacity)
        {
            super(capacity);
        }

        /**
         * Copies endIndex − startIndex ints from the source into the new list and sets its size.
         */
        private SciListInteger(SciListInteger source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListInteger(Parcel source)
        {
            super(source);
        }

        /**
         * Replaces the array with one of exactly capacity ints and copies the first size values
         * across.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    int[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Growth goes 4, 8, 16 and so on, unless min is larger than the doubled length.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Appends one int; version is bumped after the write.
         */
        @Override
        protected boolean addInternal(int item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        @Override
        protected boolean addArrayInternal(int[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * Inserting at index 0 of [7, 8] shifts both values right, giving [x, 7, 8].
         */
        @Override
        protected boolean addInternal(int index, int item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * insertCount slots are opened at index and then filled from itemsToInsert.
         */
        @Override
        protected boolean addArrayInternal(int index, int[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected int getInternal(int index)
        {
            return items[index];
        }

        /**
         * Reads the old value before overwriting it so it can be returned.
         */
        @Override
        protected int setInternal(int index, int value)
        {
            int oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, int[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * For example, with size 5, removing index 0 with count 5 makes size 0, skips the shift
         * and zeroes slots 0 to 4.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                Arrays.fill(items, size, size + count, 0);

                version++;
            }
        }

        /**
         * Zeroes only the first size slots and bumps version only for a list that held values.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                version++;
            }
        }

        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * The int[] store is converted by the shared utility into the double output.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * A range from fromIndex up to but not including toIndex is copied into a new list.
         */
        @Override
        public List<Integer> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListInteger(this, fromIndex, toIndex);
        }

        /**
         * The Integer factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListInteger> CREATOR = new Parcelable.Creator<SciListInteger>()
        {

            @Override
            public SciListInteger createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListInteger[] newArray(int size)
            {
                return new SciListInteger[size];
            }
        };
    }

    /**
     * Long counterpart of the smart list; the code matches the Date version, which also stores
     * longs.
     */
    static class SmartSciListLong extends SciListLong implements ISmartList<Long>
    {

        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListLong(int capacity)
        {
            super(capacity);
        }

        SmartSciListLong(Parcel in)
        {
            super(in);
        }

        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widening is exact only up to 2^53 (9,007,199,254,740,992); above that, neighbouring
         * longs can widen to the same double, which makes their gap read as 0.
         */
        private double toDouble(long value)
        {
            return value;
        }

        /**
         * Append tracking for longs, with the same order of checks as the other smart lists.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            long[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // The order comparison is done on the long values themselves, not on their double
            // forms.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // A multi-value block appended to a non-empty list must carry the existing step.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for longs, testing the order at both borders before the spacing checks.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            long[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            // The right join is measured from the last inserted long to the shifted value after
            // it.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        @Override
        protected boolean addInternal(long item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(long[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, long item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int index, long[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * A changed value clears spacing, and the order is re-tested only while the sorted flag is
         * still true.
         */
        @Override
        protected long setInternal(int index, long value)
        {
            long oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * longValue unboxes the argument; the search covers [0, size) with the cached sorted flag.
         */
        @Override
        public int findIndex(Long x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.longValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * The base clear runs first, and then the flags and step are reset.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Long factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListLong> CREATOR = new Parcelable.Creator<SmartSciListLong>()
        {

            @Override
            public SmartSciListLong createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListLong[] newArray(int size)
            {
                return new SmartSciListLong[size];
            }
        };
    }

    /**
     * Growable long[]-backed list with the same storage rules as the Date list, which also stores
     * longs.
     */
    static class SciListLong extends SciListBaseLong
    {
        public SciListLong(int capacity)
        {
            super(capacity);
        }

        /**
         * Private range constructor used by subList.
         */
        private SciListLong(SciListLong source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListLong(Parcel source)
        {
            super(source);
        }

        /**
         * Refuses capacity < size, then copies the live prefix into a new array of exactly that
         * capacity.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    long[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Doubling growth; min wins when doubling falls short or overflows.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Writes at size, increments it and bumps version.
         */
        @Override
        protected boolean addInternal(long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        @Override
        protected boolean addArrayInternal(long[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * Shifts the tail only when index < size.
         */
        @Override
        protected boolean addInternal(int index, long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * The shift and then the copy-in, in that order, so the moved tail is not overwritten.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected long getInternal(int index)
        {
            return items[index];
        }

        @Override
        protected long setInternal(int index, long value)
        {
            long oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, long[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * Removal closes the gap and zeroes the freed tail slots.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The cast selects the long overload of Arrays.fill.
                Arrays.fill(items, size, size + count, (long) 0);

                version++;
            }
        }

        /**
         * Clear keeps the array, so capacity is unchanged.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, (long) 0);
                size = 0;
                version++;
            }
        }

        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Output size is taken from integerValues.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * Bounds are checked against size() before the copy is made.
         */
        @Override
        public List<Long> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListLong(this, fromIndex, toIndex);
        }

        /**
         * The Long factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListLong> CREATOR = new Parcelable.Creator<SciListLong>()
        {

            @Override
            public SciListLong createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListLong[] newArray(int size)
            {
                return new SciListLong[size];
            }
        };
    }

    /**
     * Float counterpart of the smart list, which tracks order and spacing over a float[] store.
     */
    static class SmartSciListFloat extends SciListFloat implements ISmartList<Float>
    {

        /**
         * With fractional steps the tolerance shrinks with the step: a step of 0.5 allows gaps
         * from 0.4999375 to 0.5000625.
         */
        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListFloat(int capacity)
        {
            super(capacity);
        }

        SmartSciListFloat(Parcel in)
        {
            super(in);
        }

        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Widening a float to double is exact; 0.1f, for example, widens to
         * 0.100000001490116119384765625, so gaps carry the float rounding.
         */
        private double toDouble(float value)
        {
            return value;
        }

        /**
         * Append tracking for floats, with the same order of checks as the other smart lists.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            float[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // Every comparison involving NaN is false, so a NaN appended after any value clears
            // the ascending flag.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // A block of several floats must carry the existing step when values were already
            // present.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for floats, with the block compared against both neighbours.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            float[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // The left join gap must match the step when the list holds more than two values.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            // The right join is measured only when a value follows the block.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        @Override
        protected boolean addInternal(float item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(float[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, float item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int index, float[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * Because NaN != NaN is true, rewriting a NaN slot with NaN still clears the spacing flag.
         */
        @Override
        protected float setInternal(int index, float value)
        {
            float oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                // A NaN neighbour or a NaN value fails both comparisons and clears the sorted
                // flag.
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * floatValue unboxes the argument before the search.
         */
        @Override
        public int findIndex(Float x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.floatValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * Restores both flags and step 1 after the base clear.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Float factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListFloat> CREATOR = new Parcelable.Creator<SmartSciListFloat>()
        {

            @Override
            public SmartSciListFloat createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListFloat[] newArray(int size)
            {
                return new SmartSciListFloat[size];
            }
        };
    }

    /**
     * Growable float[]-backed list with the same storage rules as the other plain lists.
     */
    static class SciListFloat extends SciListBaseFloat
    {
        public SciListFloat(int capacity)
        {
            super(capacity);
        }

        /**
         * Copies the requested float range into the new list's array.
         */
        private SciListFloat(SciListFloat source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListFloat(Parcel source)
        {
            super(source);
        }

        /**
         * Reallocates to exactly capacity, keeping the live prefix.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    float[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Doubling growth that starts at 4 from an empty array.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Single append, growing the array when it is full.
         */
        @Override
        protected boolean addInternal(float item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        @Override
        protected boolean addArrayInternal(float[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * Insert of one value at index, moving the tail right when needed.
         */
        @Override
        protected boolean addInternal(int index, float item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Block insert: shift, then copy-in, then size and version.
         */
        @Override
        protected boolean addArrayInternal(int index, float[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected float getInternal(int index)
        {
            return items[index];
        }

        @Override
        protected float setInternal(int index, float value)
        {
            float oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, float[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * Removal closes the gap and zeroes the freed slots.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The int literal 0 widens to 0.0f in the float overload of Arrays.fill.
                Arrays.fill(items, size, size + count, 0);

                version++;
            }
        }

        /**
         * Zeroes the used slots, then sets size to 0.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                version++;
            }
        }

        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Output size comes from integerValues.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * A reversed range is an IllegalArgumentException; an out-of-range index is an
         * IndexOutOfBoundsException.
         */
        @Override
        public List<Float> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListFloat(this, fromIndex, toIndex);
        }

        /**
         * The Float factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListFloat> CREATOR = new Parcelable.Creator<SciListFloat>()
        {

            @Override
            public SciListFloat createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListFloat[] newArray(int size)
            {
                return new SciListFloat[size];
            }
        };
    }

    /**
     * Double counterpart of the smart list, which tracks order and spacing over a double[] store.
     */
    static class SmartSciListDouble extends SciListDouble implements ISmartList<Double>
    {

        /**
         * For a step of 0.1 the tolerance is 0.0000125, so a gap of 0.10001 passes and a gap of
         * 0.1001 fails.
         */
        private static final double spacingTolerance = 0.000125;

        private boolean isSortedAscending = true;
        private boolean isEvenlySpaced = true;
        private double currentSpacing = 1;
        private double newSectionSpacing;

        public SmartSciListDouble(int capacity)
        {
            super(capacity);
        }

        SmartSciListDouble(Parcel in)
        {
            super(in);
        }

        private boolean isEvenlySpaced(int startIndex, int count, double tolerance)
        {
            newSectionSpacing = SciListUtil.instance().calculateIsEvenlySpaced(items, startIndex, count, tolerance);
            return newSectionSpacing > 0;
        }

        private boolean isSorted(int startIndex, int count)
        {
            return SciListUtil.instance().isSortedAscending(items, startIndex, count);
        }

        /**
         * Identity conversion, kept so the spacing code has the same shape as the other element
         * types.
         */
        private double toDouble(double value)
        {
            return value;
        }

        /**
         * Append tracking for doubles, with the same order of checks as the other smart lists.
         */
        private void onAppend(int appendCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            int localSize = size;
            int appendStartIndex = localSize - appendCount;
            double[] localItems = items;
            boolean appendItemsSorted = appendCount == 1 || isSorted(appendStartIndex, appendCount);
            // NaN fails the comparison, so appending NaN clears the ascending flag, as in the
            // float list.
            boolean appendItemsFollowBufferItems = localSize <= 1 || appendStartIndex <= 0 || localItems[appendStartIndex] >= localItems[appendStartIndex - 1];

            isSortedAscending = appendItemsSorted && appendItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean appendItemsEvenlySpacedInternally = appendCount == 1 || isEvenlySpaced(appendStartIndex, appendCount, spacingToleranceCurrentSpacing);
            if (!appendItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            // A block of several doubles must carry the existing step when values were already
            // present.
            boolean appendItemsConsistentWithBufferItems = !(localSize > appendCount && appendCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!appendItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            if (appendStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[appendStartIndex - 1]);
                double spacing = toDouble(localItems[appendStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        /**
         * Insert tracking for doubles, with the order tested at both borders.
         */
        private void onInsert(int insertStartIndex, int insertCount)
        {
            if (!isSortedAscending)
            {
                return;
            }

            double[] localItems = items;
            boolean insertItemsSorted = insertCount == 1 || isSorted(insertStartIndex, insertCount);
            int insertEndIndex = insertStartIndex + insertCount - 1;
            int localSize = size;
            boolean insertItemsFollowBufferItems = (insertStartIndex == 0 || localItems[insertStartIndex] >= localItems[insertStartIndex - 1]) &&
                    (insertEndIndex >= localSize - 1 || localItems[insertEndIndex] <= localItems[insertEndIndex + 1]);

            isSortedAscending = insertItemsSorted && insertItemsFollowBufferItems;

            if (!isEvenlySpaced)
            {
                return;
            }

            newSectionSpacing = 1.0;
            double spacingToleranceCurrentSpacing = spacingTolerance * currentSpacing;
            boolean insertItemsEvenlySpacedInternally = insertCount == 1 || isEvenlySpaced(insertStartIndex, insertCount, spacingToleranceCurrentSpacing);
            if (!insertItemsEvenlySpacedInternally)
            {
                isEvenlySpaced = false;
                return;
            }

            boolean insertItemsConsistentWithBufferItems = !(localSize > insertCount && insertCount >= 2 && Math.abs(currentSpacing - newSectionSpacing) > spacingToleranceCurrentSpacing);
            if (!insertItemsConsistentWithBufferItems)
            {
                isEvenlySpaced = false;
                return;
            }

            // The left join gap is accepted and becomes the step before the right join is
            // measured.
            if (insertStartIndex > 0)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertStartIndex - 1]);
                double spacing = toDouble(localItems[insertStartIndex]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                    return;
                }

                currentSpacing = spacing;
            }

            // The right join is compared against the step just set from the left join.
            if (insertEndIndex < localSize - 1)
            {
                boolean insertItemsEvenlySpaced;
                double previousValue = toDouble(localItems[insertEndIndex]);
                double spacing = toDouble(localItems[insertEndIndex + 1]) - previousValue;

                if (localSize > 2)
                {
                    insertItemsEvenlySpaced = !(Math.abs(spacing - currentSpacing) > spacingToleranceCurrentSpacing);
                }
                else
                {
                    insertItemsEvenlySpaced = spacing != 0;
                }

                if (!insertItemsEvenlySpaced)
                {
                    isEvenlySpaced = false;
                }
                else
                {
                    currentSpacing = spacing;
                }
            }
            else
            {
                currentSpacing = newSectionSpacing;
            }
        }

        @Override
        protected boolean addInternal(double item)
        {
            boolean result = super.addInternal(item);
            onAppend(1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(double[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(itemsToInsert, insertCount);
            onAppend(insertCount);
            return result;
        }

        @Override
        protected boolean addInternal(int index, double item)
        {
            boolean result = super.addInternal(index, item);
            onInsert(index, 1);
            return result;
        }

        @Override
        protected boolean addArrayInternal(int index, double[] itemsToInsert, int insertCount)
        {
            boolean result = super.addArrayInternal(index, itemsToInsert, insertCount);
            onInsert(index, insertCount);
            return result;
        }

        /**
         * With !=, writing −0.0 over 0.0 counts as no change and keeps the flags, while NaN always
         * counts as a change.
         */
        @Override
        protected double setInternal(int index, double value)
        {
            double oldValue = super.setInternal(index, value);
            if (value != oldValue)
            {
                isEvenlySpaced = false;
            }

            if (isSortedAscending)
            {
                isSortedAscending = (index == 0 || items[index - 1] <= value) && (index >= size - 1 || value <= items[index + 1]);
            }

            return oldValue;
        }

        /**
         * Spacing is cleared after the base removal.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            super.removeRangeInternal(index, count);
            isEvenlySpaced = false;
        }

        /**
         * doubleValue unboxes the argument before the search.
         */
        @Override
        public int findIndex(Double x, SearchMode searchMode)
        {
            return SciListUtil.instance().findIndex(items, 0, size, isDataSortedAscending(), x.doubleValue(), searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return isSortedAscending;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return isEvenlySpaced;
        }

        /**
         * Resets the flags after the base clear.
         */
        @Override
        public void clear()
        {
            super.clear();
            isSortedAscending = true;
            isEvenlySpaced = true;
            currentSpacing = 1;
        }

        double getCurrentSpacing()
        {
            return currentSpacing;
        }

        /**
         * The Double factory's getSmartListCreator returns this object.
         */
        public final static Parcelable.Creator<SmartSciListDouble> CREATOR = new Parcelable.Creator<SmartSciListDouble>()
        {

            @Override
            public SmartSciListDouble createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SmartSciListDouble[] newArray(int size)
            {
                return new SmartSciListDouble[size];
            }
        };
    }

    /**
     * Growable double[]-backed list with the same storage rules as the other plain lists.
     */
    static class SciListDouble extends SciListBaseDouble
    {
        public SciListDouble(int capacity)
        {
            super(capacity);
        }

        /**
         * Private range constructor used by subList.
         */
        private SciListDouble(SciListDouble source, int startIndex, int endIndex)
        {
            this(endIndex - startIndex);
            System.arraycopy(source.items, startIndex, items, 0, items.length);
            size = endIndex - startIndex;
        }

        SciListDouble(Parcel source)
        {
            super(source);
        }

        /**
         * Reallocation that keeps the live prefix and refuses capacity below size.
         */
        private void changeCapacity(int capacity)
        {
            if (capacity < size)
            {
                throw new IllegalArgumentException("capacity");
            }

            if (capacity != size)
            {
                if (capacity > 0)
                {
                    double[] newItems = createCollection(capacity);
                    if (size > 0)
                    {
                        System.arraycopy(items, 0, newItems, 0, size);
                    }

                    items = newItems;
                }
                else
                {
                    items = createCollection(0);
                }
            }
        }


        /**
         * Doubling growth with min as the floor.
         */
        private void ensureCapacity(int min)
        {
            if (items.length < min)
            {
                int newCapacity = items.length == 0 ? 4 : items.length * 2;

                if (newCapacity < min)
                {
                    newCapacity = min;
                }

                changeCapacity(newCapacity);
            }
        }

        /**
         * Single append at the end of the list.
         */
        @Override
        protected boolean addInternal(double item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            items[size++] = item;
            version++;
            return true;
        }

        @Override
        protected boolean addArrayInternal(double[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);
            System.arraycopy(itemsToInsert, 0, items, size, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        /**
         * Insert of one double at index, with the tail moved right.
         */
        @Override
        protected boolean addInternal(int index, double item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }

            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }

            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Block insert: the tail moves by insertCount, and then the block is copied in.
         */
        @Override
        protected boolean addArrayInternal(int index, double[] itemsToInsert, int insertCount)
        {
            ensureCapacity(size + insertCount);

            System.arraycopy(items, index, items, index + insertCount, size - index);
            System.arraycopy(itemsToInsert, 0, items, index, insertCount);
            size += insertCount;
            version++;
            return true;
        }

        @Override
        protected double getInternal(int index)
        {
            return items[index];
        }

        /**
         * Returns the old value after bumping version and writing the new one.
         */
        @Override
        protected double setInternal(int index, double value)
        {
            double oldValue = items[index];
            version++;
            items[index] = value;
            return oldValue;
        }

        @Override
        protected void setRangeInternal(int index, double[] values, int count)
        {
            System.arraycopy(values, 0, items, index, count);
            version++;
        }

        /**
         * Removal closes the gap and zeroes the freed tail slots.
         */
        @Override
        protected void removeRangeInternal(int index, int count)
        {
            if (count > 0)
            {
                size = size - count;

                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }

                // The cast selects the double overload of Arrays.fill.
                Arrays.fill(items, size, size + count, (double) 0);

                version++;
            }
        }

        /**
         * Clear zeroes the used slots and keeps capacity.
         */
        @Override
        public void clear()
        {
            if (size > 0)
            {
                Arrays.fill(items, 0, size, (double) 0);
                size = 0;
                version++;
            }
        }

        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Output size comes from integerValues.
         */
        @Override
        public void getDoubleValues(DoubleValues doubleValues, IntegerValues integerValues)
        {
            int numDoubleValues = integerValues.size();
            doubleValues.setSize(numDoubleValues);
            double[] rawDoubleValues = doubleValues.getItemsArray();
            int[] rawIntegerValues = integerValues.getItemsArray();
            SciListUtil.instance().getValues(items, -1, rawDoubleValues, rawIntegerValues, numDoubleValues);
        }

        /**
         * Copies the range into a new list after the bounds checks.
         */
        @Override
        public List<Double> subList(int fromIndex, int toIndex)
        {
            if (fromIndex < 0 || toIndex > size())
            {
                throw new IndexOutOfBoundsException();
            }

            if (fromIndex > toIndex)
            {
                throw new IllegalArgumentException();
            }

            return new SciListDouble(this, fromIndex, toIndex);
        }

        /**
         * The Double factory's getListCreator returns this object.
         */
        public final static Parcelable.Creator<SciListDouble> CREATOR = new Parcelable.Creator<SciListDouble>()
        {

            @Override
            public SciListDouble createFromParcel(Parcel source)
            {
                return null;
            }

            @Override
            public SciListDouble[] newArray(int size)
            {
                return new SciListDouble[size];
            }
        };
    }

    /**
     * Runs once when the class is initialised and fills SCI_LIST_MAP before create or createSmart
     * can read it.
     */
    static
    {
        // HashMap without synchronization: it is only written here, during class initialisation.
        SCI_LIST_MAP = new HashMap<Class<?>, ISciListFactory<?>>();

        // Each entry pairs a class key with an anonymous factory whose four methods return the
        // plain list, the smart list and the two CREATOR objects for that element type.
        SCI_LIST_MAP.put(Double.class, new ISciListFactory<Double>()
        {
            @Override
            public ISciList<Double> createList(int capacity)
            {
                return new SciListDouble(capacity);
            }

            @Override
            public ISmartList<Double> createSmartList(int capacity)
            {
                return new SmartSciListDouble(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Double>> getListCreator()
            {
                return SciListDouble.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Double>> getSmartListCreator()
            {
                return SmartSciListDouble.CREATOR;
            }
        });
        // Float entry: plain list SciListFloat, smart list SmartSciListFloat.
        SCI_LIST_MAP.put(Float.class, new ISciListFactory<Float>()
        {
            @Override
            public ISciList<Float> createList(int capacity)
            {
                return new SciListFloat(capacity);
            }

            @Override
            public ISmartList<Float> createSmartList(int capacity)
            {
                return new SmartSciListFloat(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Float>> getListCreator()
            {
                return SciListFloat.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Float>> getSmartListCreator()
            {
                return SmartSciListFloat.CREATOR;
            }
        });
        // Long entry; the Date entry below uses the same long storage, but its own list classes.
        SCI_LIST_MAP.put(Long.class, new ISciListFactory<Long>()
        {
            @Override
            public ISciList<Long> createList(int capacity)
            {
                return new SciListLong(capacity);
            }

            @Override
            public ISmartList<Long> createSmartList(int capacity)
            {
                return new SmartSciListLong(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Long>> getListCreator()
            {
                return SciListLong.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Long>> getSmartListCreator()
            {
                return SmartSciListLong.CREATOR;
            }
        });
        // Integer entry: plain list SciListInteger, smart list SmartSciListInteger.
        SCI_LIST_MAP.put(Integer.class, new ISciListFactory<Integer>()
        {
            @Override
            public ISciList<Integer> createList(int capacity)
            {
                return new SciListInteger(capacity);
            }

            @Override
            public ISmartList<Integer> createSmartList(int capacity)
            {
                return new SmartSciListInteger(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Integer>> getListCreator()
            {
                return SciListInteger.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Integer>> getSmartListCreator()
            {
                return SmartSciListInteger.CREATOR;
            }
        });
        // Short entry: plain list SciListShort, smart list SmartSciListShort.
        SCI_LIST_MAP.put(Short.class, new ISciListFactory<Short>()
        {
            @Override
            public ISciList<Short> createList(int capacity)
            {
                return new SciListShort(capacity);
            }

            @Override
            public ISmartList<Short> createSmartList(int capacity)
            {
                return new SmartSciListShort(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Short>> getListCreator()
            {
                return SciListShort.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Short>> getSmartListCreator()
            {
                return SmartSciListShort.CREATOR;
            }
        });
        // Byte entry: plain list SciListByte, smart list SmartSciListByte.
        SCI_LIST_MAP.put(Byte.class, new ISciListFactory<Byte>()
        {
            @Override
            public ISciList<Byte> createList(int capacity)
            {
                return new SciListByte(capacity);
            }

            @Override
            public ISmartList<Byte> createSmartList(int capacity)
            {
                return new SmartSciListByte(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Byte>> getListCreator()
            {
                return SciListByte.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Byte>> getSmartListCreator()
            {
                return SmartSciListByte.CREATOR;
            }
        });
        // Date entry, whose lists keep getTime() millisecond values; subclasses of Date are not
        // registered, so looking them up fails.
        SCI_LIST_MAP.put(Date.class, new ISciListFactory<Date>()
        {
            @Override
            public ISciList<Date> createList(int capacity)
            {
                return new SciListDate(capacity);
            }

            @Override
            public ISmartList<Date> createSmartList(int capacity)
            {
                return new SmartSciListDate(capacity);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Date>> getListCreator()
            {
                return SciListDate.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Date>> getSmartListCreator()
            {
                return SmartSciListDate.CREATOR;
            }
        });
    }
}
