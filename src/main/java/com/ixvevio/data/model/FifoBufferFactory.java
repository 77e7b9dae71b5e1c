/*
 * Creates bounded first-in-first-out lists of Double, Float, Long, Integer, Short, Byte or Date
 * values, each built as a ring buffer over a primitive array, with Date values kept as long.
 * create and createSmart look up the element class in a map that the static initializer fills, and
 * ask the registered factory for a plain or a smart buffer of the given capacity. Each buffer
 * keeps its values in the inherited items array plus a startIndex. That marker is either
 * NORMALIZED_BASE_INDEX, meaning logical order equals array order, or the slot of the newest
 * value, with the oldest value one slot after it. Appends past capacity overwrite the oldest slot,
 * resolveIndex turns logical positions into array slots for reads, writes and removals, and
 * getItemsArray(true) rotates the array back into linear order. The smart variants add fixed
 * ordering flags and a search over the array.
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

/**
 * This class provides functionality to instantiate typed FIFO buffer instances
 */
public final class FifoBufferFactory {

    /**
     * Maps each supported element class to a factory that builds its plain and smart buffers and
     * returns their Parcelable creators. Keys are matched by exact Class, so a Date subclass or
     * the primitive int.class finds no entry and create throws. Only the static initializer below
     * writes to the map.
     */
    private static final HashMap<Class<?>, ISciListFactory<?>> FIFO_BUFFER_MAP = new HashMap<Class<?>, ISciListFactory<?>>();
    /**
     * Sentinel stored in startIndex meaning the array is in linear order, with the oldest value at
     * slot 0. Any value of zero or more is instead the slot of the newest value in a wrapped ring.
     */
    public static final int NORMALIZED_BASE_INDEX = -1;

    /**
     * Returns a FIFO buffer that holds at most maxSize values of elementType. An element type that
     * is Comparable but not registered, such as Character, raises UnsupportedOperationException
     * instead of returning null.
     */
    public static <T extends Comparable<T>> ISciList<T> create(Class<T> elementType, int maxSize) {
        //noinspection unchecked
        ISciListFactory<T> sciListFactory = (ISciListFactory<T>) FIFO_BUFFER_MAP.get(elementType);
        // A null result means the type was never registered. A null elementType also lands here,
        // because HashMap.get accepts null, and then fails with NullPointerException when its
        // simple name is read for the message.
        if (sciListFactory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by %s", elementType.getSimpleName(), FifoBufferFactory.class.getSimpleName()));
        }
        // The capacity is passed on unchecked and becomes the buffer's maxSize.
        return sciListFactory.createList(maxSize);
    }

    /**
     * Does the same lookup as create but asks for the smart variant, which keeps the same ring
     * behaviour and adds the ordering flags and findIndex.
     */
    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> elementType, int maxSize) {
        //noinspection unchecked
        ISciListFactory<T> sciListFactory = (ISciListFactory<T>) FIFO_BUFFER_MAP.get(elementType);
        // Unregistered or null types fail in the same way as in create.
        if (sciListFactory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by %s", elementType.getSimpleName(), FifoBufferFactory.class.getSimpleName()));
        }
        return sciListFactory.createSmartList(maxSize);
    }

    /**
     * Utility method to resolve the index into its actual position in the buffer
     *
     * @param index the index to resolve
     * @param size the length of the buffer
     * @param startIndex the start index
     * @return the actual position in the buffer
     */
    static int resolveIndex(int index, int size, int startIndex) {
        // In linear order a logical index is already an array slot, so no arithmetic and no bounds
        // check happen.
        if (startIndex == NORMALIZED_BASE_INDEX) {
            return index;
        }
        // The oldest value sits one slot after startIndex, so logical index i lies i slots further
        // on, wrapping at size. Example: size 5 and startIndex 2 map index 0 to slot 3, index 1 to
        // slot 4 and index 2 to slot 0. An index equal to size maps back to the oldest slot, and
        // the range methods below rely on this as an end marker.
        return (startIndex + 1 + index) % size;
    }

    /**
     * Utility method to transform the index into a linear position in the buffer
     * Reverses the resolveIndex method
     * @param index the index to reverse resolve
     * @param size the length of the buffer
     * @param startIndex the start index
     * @return the linear position
     */
    static int reverseResolveIndex(int index, int size, int startIndex) {
        // In linear order slots and logical indexes coincide.
        if (startIndex == NORMALIZED_BASE_INDEX) {
            return index;
        }
        // Inverts resolveIndex. Subtracting startIndex + 1 is written as adding size - 1 -
        // startIndex, so the left side of % stays non-negative for any slot in range. Example:
        // size 5 and startIndex 2 give (0 - 2 + 4) % 5 = 2 for slot 0 and 0 for slot 3, matching
        // the resolveIndex example.
        return (index - startIndex + size - 1) % size;
    }

    static {
        // Registers one anonymous factory per element type. Each one pairs a plain buffer class
        // and a smart buffer class with their CREATOR fields, so construction and Parcel creators
        // come from the same map entry. The block runs once at class initialisation, before create
        // or createSmart can read the map.
        FIFO_BUFFER_MAP.put(Double.class, new ISciListFactory<Double>() {
            @Override
            public ISciList<Double> createList(int maxSize) {
                return new FifoBufferDouble(maxSize);
            }

            @Override
            public ISmartList<Double> createSmartList(int maxSize) {
                return new SmartFifoBufferDouble(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Double>> getListCreator() {
                return FifoBufferDouble.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Double>> getSmartListCreator() {
                return SmartFifoBufferDouble.CREATOR;
            }
        });
        // Float values get their own float-array buffers, so values are not widened to double for
        // storage.
        FIFO_BUFFER_MAP.put(Float.class, new ISciListFactory<Float>() {
            @Override
            public ISciList<Float> createList(int maxSize) {
                return new FifoBufferFloat(maxSize);
            }

            @Override
            public ISmartList<Float> createSmartList(int maxSize) {
                return new SmartFifoBufferFloat(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Float>> getListCreator() {
                return FifoBufferFloat.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Float>> getSmartListCreator() {
                return SmartFifoBufferFloat.CREATOR;
            }
        });
        // Long and Date entries both use long arrays but are kept as separate classes, so each can
        // type its elements differently.
        FIFO_BUFFER_MAP.put(Long.class, new ISciListFactory<Long>() {
            @Override
            public ISciList<Long> createList(int maxSize) {
                return new FifoBufferLong(maxSize);
            }

            @Override
            public ISmartList<Long> createSmartList(int maxSize) {
                return new SmartFifoBufferLong(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Long>> getListCreator() {
                return FifoBufferLong.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Long>> getSmartListCreator() {
                return SmartFifoBufferLong.CREATOR;
            }
        });
        // Integer buffers store int values. Their getDoubleValues still writes doubles for output.
        FIFO_BUFFER_MAP.put(Integer.class, new ISciListFactory<Integer>() {
            @Override
            public ISciList<Integer> createList(int maxSize) {
                return new FifoBufferInteger(maxSize);
            }

            @Override
            public ISmartList<Integer> createSmartList(int maxSize) {
                return new SmartFifoBufferInteger(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Integer>> getListCreator() {
                return FifoBufferInteger.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Integer>> getSmartListCreator() {
                return SmartFifoBufferInteger.CREATOR;
            }
        });
        // Short entry. This registration and the Byte entry below follow the same pattern as the
        // ones above.
        FIFO_BUFFER_MAP.put(Short.class, new ISciListFactory<Short>() {
            @Override
            public ISciList<Short> createList(int maxSize) {
                return new FifoBufferShort(maxSize);
            }

            @Override
            public ISmartList<Short> createSmartList(int maxSize) {
                return new SmartFifoBufferShort(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Short>> getListCreator() {
                return FifoBufferShort.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Short>> getSmartListCreator() {
                return SmartFifoBufferShort.CREATOR;
            }
        });
        // The Byte entry is registered last among the numeric types. Registration order has no
        // effect on lookups.
        FIFO_BUFFER_MAP.put(Byte.class, new ISciListFactory<Byte>() {
            @Override
            public ISciList<Byte> createList(int maxSize) {
                return new FifoBufferByte(maxSize);
            }

            @Override
            public ISmartList<Byte> createSmartList(int maxSize) {
                return new SmartFifoBufferByte(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Byte>> getListCreator() {
                return FifoBufferByte.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Byte>> getSmartListCreator() {
                return SmartFifoBufferByte.CREATOR;
            }
        });

        // Date is the only non-numeric key. Its buffers store each Date as its long time value, as
        // findIndex in SmartFifoBufferDate shows.
        FIFO_BUFFER_MAP.put(Date.class, new ISciListFactory<Date>() {

            @Override
            public ISciList<Date> createList(int maxSize) {
                return new FifoBufferDate(maxSize);
            }

            @Override
            public ISmartList<Date> createSmartList(int maxSize) {
                return new SmartFifoBufferDate(maxSize);
            }

            @Override
            public Parcelable.Creator<? extends ISciList<Date>> getListCreator() {
                return FifoBufferDate.CREATOR;
            }

            @Override
            public Parcelable.Creator<? extends ISmartList<Date>> getSmartListCreator() {
                return SmartFifoBufferDate.CREATOR;
            }
        });
    }

    // FIFO BUFFER IMPLEMENTATIONS //

    static class SmartFifoBufferDate extends FifoBufferDate implements ISmartList<Date> {
        /**
         * Parcelable creator that the Date factory returns from getSmartListCreator. newArray
         * allocates a typed array of the requested length.
         */
        public static final Creator<SmartFifoBufferDate> CREATOR = new Creator<SmartFifoBufferDate>() {
            @Override
            public SmartFifoBufferDate createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferDate[] newArray(int size) {
                return new SmartFifoBufferDate[size];
            }
        };

        /**
         * Builds an empty smart buffer. All storage and the linear start state come from
         * FifoBufferDate.
         */
        public SmartFifoBufferDate(int maxSize) {
            super(maxSize);
        }

        /**
         * FifoBufferDate reads maxSize and startIndex after the base state, so this constructor
         * reads nothing extra.
         */
        SmartFifoBufferDate(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag that is not derived from the stored values.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true whatever the contents are, and findIndex passes this flag to the search
         * helper as is.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches by millisecond time because the buffer stores long values, so a null value
         * throws when getTime is called on it. The search covers slots 0 to size of the array
         * returned by getItemsArray().
         */
        @Override
        public int findIndex(Date value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value.getTime(), searchMode);
        }

        /**
         * Delegates to FifoBufferDate, so inserting at an index still throws
         * UnsupportedOperationException.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        /**
         * This override and the ones that follow only forward to FifoBufferDate and leave its
         * behaviour unchanged.
         */
        @Override
        protected boolean addArrayInternal(long[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(int index, long item) {
            return super.addInternal(index, item);
        }

        @Override
        protected boolean addInternal(long item) {
            return super.addInternal(item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected long setInternal(int index, long item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferDate extends SciListBaseDate {
        /**
         * Creator that the Date factory returns from getListCreator. newArray returns a typed
         * array of the given length.
         */
        public static final Creator<FifoBufferDate> CREATOR = new Creator<FifoBufferDate>() {
            @Override
            public FifoBufferDate createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferDate[] newArray(int size) {
                return new FifoBufferDate[size];
            }
        };
        /**
         * Message shared by the insert-at-index overloads, which throw because values can only be
         * appended at the newest end.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Fixed capacity. Once size reaches it, each append overwrites the oldest value.
         */
        private final int maxSize;
        /**
         * Either NORMALIZED_BASE_INDEX for linear order or the slot of the newest value, with the
         * oldest value at startIndex + 1 modulo size. Every read, write and removal translates
         * positions through this field.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch array used only by getItemsArray while rotating. Half the capacity is enough
         * because only the shorter of the two wrapped runs is parked here.
         */
        private long[] buffer;

        /**
         * Starts empty and linear. An odd capacity rounds the scratch size down, for example
         * maxSize 5 gives 2, and that still covers the shorter run, which holds at most 2 values.
         */
        public FifoBufferDate(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads maxSize and startIndex after the base class has read its state, in the same order
         * writeToParcel writes them. The scratch array is rebuilt instead of read because it holds
         * nothing between calls.
         */
        FifoBufferDate(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Picks the slot for the next appended value. In ring mode it also advances startIndex to
         * that slot, so the caller's write makes it the newest value.
         */
        private int nextIndex() {
            // Ring mode applies when a wrap already exists or when a linear buffer is full. A
            // linear buffer with free room appends at size and leaves startIndex alone. Example:
            // maxSize 3, linear and full, moves startIndex from -1 to 0, so slot 0, which holds
            // the oldest value, is overwritten.
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                // Keeps the write position no further than the first unused slot, so an unfilled
                // ring gets its next value right after the existing ones.
                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        /**
         * Throws on every call, because values can only be appended.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Appends count values from items in their given order, with the last one becoming the
         * newest. One of three copy plans is chosen by how the batch fits between the next write
         * slot and the physical end of the array.
         */
        @Override
        protected boolean addArrayInternal(long[] items, int count) {
            // nextIndex may already move startIndex, but every branch below assigns startIndex
            // again, so only the slot it returned matters.
            int nextIndex = nextIndex();
            // Counts the free slots from the write position to the end of the array, measured
            // against capacity and not against size.
            int lengthToFill = maxSize - nextIndex;

            // A batch longer than capacity keeps only its last maxSize values and lays them out
            // linearly, replacing everything. Example: maxSize 3 and values 1 to 5 leave 3, 4 and
            // 5 in slots 0 to 2.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The batch ends before the array end, so it is copied in one piece and its last
                // slot becomes the newest. Example: an empty buffer with maxSize 5 given 2 values
                // fills slots 0 and 1 and sets startIndex to 1. resolveIndex still yields linear
                // order, because (1 + 1 + i) % 2 = i.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                // The cap matters for appends into a full ring, where each new value replaces an
                // old one instead of growing the size.
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch reaches the array end, so the first lengthToFill values go to the tail
                // and the rest wrap to slot 0. Example: maxSize 5, full, with startIndex 2, given
                // 4 values: nextIndex returns 3 and lengthToFill is 2. Slots 3 and 4 are written,
                // then slots 0 and 1, and startIndex becomes 1.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                // When the batch ends exactly at the array end, remainder is 0 and startIndex
                // becomes -1, the linear marker. That is consistent because the newest value then
                // sits in the last slot, as when an empty buffer with capacity 5 is given 5
                // values.
                startIndex = remainder - 1;
            }
            // version rises once per batch, however many values were written.
            ++version;
            return true;
        }

        @Override
        protected boolean addInternal(int index, long item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Writes one value at the slot that nextIndex chose. size grows until it reaches maxSize
         * and then stays there while old values are overwritten. Example: maxSize 3 holding a, b,
         * c linearly, then adding d, puts d in slot 0 with startIndex 0, and getInternal(0) now
         * resolves to slot 1 and returns b.
         */
        @Override
        protected boolean addInternal(long item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        @Override
        public void clear() {
            // An empty buffer is left as it is, so clearing twice bumps version only once.
            // Otherwise slots below size are zeroed and linear order is restored, so the next
            // append starts at slot 0.
            if (size > 0) {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            // The output is sized first so that the helper can write directly into its backing
            // array.
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        @Override
        protected long getInternal(int index) {
            // Translates the logical index into an array slot before reading. No bounds check is
            // made here.
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        public long[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                // startPosition is the oldest slot, so [startPosition, size) holds the older run
                // and [0, startPosition) the newer run. secondCopyLength is the length of the
                // older run.
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // Parks whichever run is shorter in the scratch array, which keeps the parked part
                // within maxSize / 2. Example: size 5 and startIndex 1 give startPosition 2 and an
                // older run of 3. Slots 0 and 1 are parked, slots 2 to 4 move to 0 to 2, and the
                // parked pair lands in slots 3 and 4.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    // Copying within the same array is allowed, because System.arraycopy behaves
                    // as if the source range were first copied to a temporary array.
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    // Zeroes the part of the scratch array that was used, so nothing is left in
                    // it.
                    Arrays.fill(buffer, 0, startPosition, 0);
                } else {
                    // The older run is not longer, so it is parked, the newer run slides up behind
                    // it, and the older run goes to the front. When startIndex is size - 1, as
                    // after a partial bulk append, the older run is empty and only the marker
                    // changes.
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, 0);
                }
                // From here on the array is linear, so resolveIndex passes indexes through
                // unchanged until the next wrap.
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            // The end is resolved at index + count, so a range that ends at the last value wraps
            // to the oldest slot.
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // An end slot at or before the start slot means the removed range crosses the array
            // end, so all survivors form one run starting at endRemoveIndex, and that run slides
            // to slot 0. Example: size 5, startIndex 1, removing logical 2 and 3 (slots 4 and 0):
            // the end resolves to 1, slots 1 to 3 move to 0 to 2, and startIndex becomes 0, which
            // keeps the logical order 0, 1, 4.
            if (endRemoveIndex <= startRemoveIndex) {
                // Sliding the survivors down by endRemoveIndex moves the newest slot down by the
                // same amount.
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // The removed range is contiguous, so everything after it slides down over it and
                // slots before startRemoveIndex keep their place.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                // The newest slot moves down with the shifted data when it lies at or after the
                // removed range.
                if (startRemoveIndex <= startIndex) {
                    // The clamp at startRemoveIndex - 1 covers removals that include the newest
                    // slot, whose newest survivor then sits just before the gap. Example: size 5,
                    // startIndex 1, removing logical 3 and 4 (slots 0 and 1): max(1 - 2, -1) gives
                    // -1, and slots 0 to 2 are already linear.
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            // Zeroes the vacated tail before size shrinks, so slots from the new size upward hold
            // zero.
            Arrays.fill(items, newLength, size, 0);
            size = newLength;
        }

        @Override
        protected long setInternal(int index, long item) {
            index = resolveIndex(index, size, startIndex);
            long previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        @Override
        protected void setRangeInternal(int index, long[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // An end slot at or before the start means the range crosses the array end, so the
            // first size - resolvedIndex values fill the tail and the rest start at slot 0.
            // Example: size 5, startIndex 1, index 1 and length 3 write slots 3 and 4 and then
            // slot 0.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        @Override
        public List<Date> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferByte extends FifoBufferByte implements ISmartList<Byte> {
        /**
         * Parcelable creator that the Byte factory returns from getSmartListCreator. newArray
         * returns a typed array of the given length.
         */
        public static final Creator<SmartFifoBufferByte> CREATOR = new Creator<SmartFifoBufferByte>() {
            @Override
            public SmartFifoBufferByte createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferByte[] newArray(int size) {
                return new SmartFifoBufferByte[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferByte.
         */
        public SmartFifoBufferByte(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferByte.
         */
        SmartFifoBufferByte(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag that is independent of the stored bytes.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true whatever the contents are, and this is the flag that findIndex passes on.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size of the array from getItemsArray(), together with the fixed
         * ascending flag and the requested search mode.
         */
        @Override
        public int findIndex(Byte value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferByte unchanged, as do the overrides below, so the add overloads
         * that take an index still throw.
         */
        @Override
        protected boolean addArrayInternal(int index, byte[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(byte[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(byte item) {
            return super.addInternal(item);
        }

        @Override
        protected boolean addInternal(int index, byte item) {
            return super.addInternal(index, item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected byte setInternal(int index, byte item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferByte extends SciListBaseByte {
        /**
         * Creator that the Byte factory returns from getListCreator.
         */
        public static final Creator<FifoBufferByte> CREATOR = new Creator<FifoBufferByte>() {
            @Override
            public FifoBufferByte createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferByte[] newArray(int size) {
                return new FifoBufferByte[size];
            }
        };
        /**
         * Message shared by both insert-at-index overloads of this class.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity fixed at construction, and the upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space for getItemsArray rotations only.
         */
        private byte[] buffer;

        /**
         * A capacity of 1 gives a scratch array of length 0. That is still enough, because with
         * one value the older run is always empty.
         */
        public FifoBufferByte(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads maxSize and startIndex in the order writeToParcel wrote them, after the base
         * state.
         */
        FifoBufferByte(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Returns the slot for the next byte. Example: in a full ring with maxSize 4 and
         * startIndex 3, (3 + 1) % 4 wraps the write position to slot 0.
         */
        private int nextIndex() {
            // A linear buffer with room skips this block and appends at size.
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                // Never points the write position past the first unused slot.
                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        /**
         * Throws on every call, because bytes can only be appended at the newest end.
         */
        @Override
        protected boolean addArrayInternal(int index, byte[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Bulk append. Example: an empty buffer with maxSize 4 given 6 bytes takes the first
         * branch and keeps only the last four bytes, in slots 0 to 3, leaving the buffer linear.
         */
        @Override
        protected boolean addArrayInternal(byte[] items, int count) {
            // Any change that nextIndex makes to startIndex is replaced in each branch below.
            int nextIndex = nextIndex();
            // Measured against capacity, because the array end and not the fill level decides when
            // a copy must wrap.
            int lengthToFill = maxSize - nextIndex;

            // Only the tail of an oversized batch can survive, so the copy starts at count -
            // maxSize.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // Example: maxSize 4 holding 1 value linearly, given 2 bytes, gets nextIndex 1 and
                // lengthToFill 3. Slots 1 and 2 are written and startIndex becomes 2, the last
                // slot written.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // Example: maxSize 4 with size 3 in linear order, given 3 bytes, gets nextIndex 3,
                // lengthToFill 1 and remainder 2. Slot 3 and then slots 0 and 1 are written, size
                // caps at 4, and startIndex becomes 1.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            // One version step per batch.
            ++version;
            return true;
        }

        /**
         * Returns true even when the write replaced the oldest byte.
         */
        @Override
        protected boolean addInternal(byte item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        /**
         * Throws on every call.
         */
        @Override
        protected boolean addInternal(int index, byte item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Clearing an empty buffer changes nothing and does not bump version.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, (byte) 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw byte array and startIndex to the helper, so this call leaves the ring
         * unrotated.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex, with no bounds check of its own.
         */
        @Override
        protected byte getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotation example: size 4 and startIndex 2 give startPosition 3 and an older run of
         * length 1. The else branch parks slot 3, slides slots 0 to 2 up to 1 to 3, and puts the
         * parked byte in slot 0.
         */
        @Override
        public byte[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                // The older run starts at startPosition.
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // Compares the two run lengths so that the shorter run is parked.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, (byte) 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, (byte) 0);
                }
                // The buffer is linear after a rotation.
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        /**
         * Returns the raw marker used by resolveIndex.
         */
        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Removal example in linear order: size 5, removing index 1 with count 2, resolves to
         * slots 1 and 3. Slots 3 and 4 slide to 1 and 2, and startIndex stays -1.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // The removed range crosses the array end, so the survivors form one run and slide to
            // the front.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // The removed range is contiguous, so only the slots after it move.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                // The newest slot moves only when it lies at or after the removed range.
                if (startRemoveIndex <= startIndex) {
                    // The newest slot moves down by count, but never below the slot just before
                    // the gap.
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            // Zeroes the slots that fell out of range.
            Arrays.fill(items, newLength, size, (byte) 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the previous byte.
         */
        @Override
        protected byte setInternal(int index, byte item) {
            index = resolveIndex(index, size, startIndex);
            byte previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * Linear example: index 2 and length 2 on size 5 resolve to slots 2 and 4, so a single
         * copy writes slots 2 and 3.
         */
        @Override
        protected void setRangeInternal(int index, byte[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // Wrapped range: the tail is filled first, then the rest goes in from slot 0.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Byte> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and then startIndex after the base state, which matches the read order of
         * the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferShort extends FifoBufferShort implements ISmartList<Short> {
        /**
         * Creator that the Short factory returns from getSmartListCreator.
         */
        public static final Creator<SmartFifoBufferShort> CREATOR = new Creator<SmartFifoBufferShort>() {
            @Override
            public SmartFifoBufferShort createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferShort[] newArray(int size) {
                return new SmartFifoBufferShort[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferShort.
         */
        public SmartFifoBufferShort(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferShort.
         */
        SmartFifoBufferShort(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag that is independent of the stored values.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true regardless of contents, and findIndex passes this flag on.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size of the array from getItemsArray().
         */
        @Override
        public int findIndex(Short value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferShort, as do the overrides below, so inserting at an index still
         * throws.
         */
        @Override
        protected boolean addArrayInternal(int index, short[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(short[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(int index, short item) {
            return super.addInternal(index, item);
        }

        @Override
        protected boolean addInternal(short item) {
            return super.addInternal(item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected short setInternal(int index, short item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferShort extends SciListBaseShort {
        /**
         * Creator that the Short factory returns from getListCreator.
         */
        public static final Creator<FifoBufferShort> CREATOR = new Creator<FifoBufferShort>() {
            @Override
            public FifoBufferShort createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferShort[] newArray(int size) {
                return new FifoBufferShort[size];
            }
        };
        /**
         * Message for the rejected insert-at-index calls.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity and upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space used only during rotation.
         */
        private short[] buffer;

        /**
         * Starts empty and linear, with scratch space sized maxSize / 2.
         */
        public FifoBufferShort(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads the two ints in the order writeToParcel wrote them.
         */
        FifoBufferShort(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Outside ring mode and with room left, returns size. Example: size 2 out of 6 gives slot
         * 2.
         */
        private int nextIndex() {
            // A full linear buffer enters ring mode here.
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                // Never leaves a gap of unused slots before the write position.
                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        /**
         * Throws on every call.
         */
        @Override
        protected boolean addArrayInternal(int index, short[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Bulk append. Example: maxSize 2 given 3 values keeps only the second and third, in
         * linear order.
         */
        @Override
        protected boolean addArrayInternal(short[] items, int count) {
            // Each branch below assigns startIndex again.
            int nextIndex = nextIndex();
            int lengthToFill = maxSize - nextIndex;

            // The batch exceeds capacity, so only its newest maxSize values are kept.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The whole batch fits before the array end.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch crosses the array end and wraps to slot 0.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            // One version step per batch.
            ++version;
            return true;
        }

        /**
         * Throws on every call.
         */
        @Override
        protected boolean addInternal(int index, short item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Writes one value. Once the buffer is full, size stays at maxSize.
         */
        @Override
        protected boolean addInternal(short item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        /**
         * Does nothing when the buffer is empty.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, (short) 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw array and startIndex to the helper without rotating.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex, with no bounds check here.
         */
        @Override
        protected short getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotation example: size 6 and startIndex 2 give an older run of three values in slots 3
         * to 5 and a newer run in slots 0 to 2. Equal runs take the else branch, so the older
         * three are parked, which fits in the scratch array of 3 when maxSize is 6.
         */
        @Override
        public short[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                // The oldest slot and the length of the older run.
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // The shorter run goes to scratch.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, (short) 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, (short) 0);
                }
                // Linear from this point.
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        /**
         * Returns the raw marker.
         */
        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Example: a ring of size 4 with startIndex 0, removing index 0 with count 1, hits slot 1
         * and the end resolves to slot 2. Slots 2 and 3 slide to 1 and 2, and startIndex stays 0
         * because it lies before the gap.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // Wrapped removal, so the survivors slide to slot 0.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // Contiguous removal, so the tail slides down.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                // Adjusts the newest slot only when it lies at or after the gap.
                if (startRemoveIndex <= startIndex) {
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            // Zeroes the vacated tail.
            Arrays.fill(items, newLength, size, (short) 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the old value.
         */
        @Override
        protected short setInternal(int index, short item) {
            index = resolveIndex(index, size, startIndex);
            short previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * The parameter items is the source, and this.items is the buffer.
         */
        @Override
        protected void setRangeInternal(int index, short[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // The range crosses the array end.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Short> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and startIndex after the base state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferInteger extends FifoBufferInteger implements ISmartList<Integer> {
        /**
         * Creator that the Integer factory returns from getSmartListCreator.
         */
        public static final Creator<SmartFifoBufferInteger> CREATOR = new Creator<SmartFifoBufferInteger>() {
            @Override
            public SmartFifoBufferInteger createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferInteger[] newArray(int size) {
                return new SmartFifoBufferInteger[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferInteger.
         */
        public SmartFifoBufferInteger(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferInteger.
         */
        SmartFifoBufferInteger(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true regardless of contents, and findIndex passes this flag on.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size of the array from getItemsArray().
         */
        @Override
        public int findIndex(Integer value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferInteger, as do the overrides below.
         */
        @Override
        protected boolean addArrayInternal(int index, int[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(int[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(int item) {
            return super.addInternal(item);
        }

        @Override
        protected boolean addInternal(int index, int item) {
            return super.addInternal(index, item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected int setInternal(int index, int item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferInteger extends SciListBaseInteger {
        /**
         * Creator that the Integer factory returns from getListCreator.
         */
        public static final Creator<FifoBufferInteger> CREATOR = new Creator<FifoBufferInteger>() {
            @Override
            public FifoBufferInteger createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferInteger[] newArray(int size) {
                return new FifoBufferInteger[size];
            }
        };
        /**
         * Message for the rejected insert-at-index calls.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity and upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space used only during rotation.
         */
        private int[] buffer;

        /**
         * Starts empty and linear.
         */
        public FifoBufferInteger(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads maxSize and then startIndex, matching writeToParcel.
         */
        FifoBufferInteger(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Chooses the write slot, advancing startIndex while in ring mode.
         */
        private int nextIndex() {
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        @Override
        protected boolean addArrayInternal(int index, int[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        @Override
        protected boolean addArrayInternal(int[] items, int count) {
            // Every branch below replaces startIndex, so the value that nextIndex leaves there
            // matters only through the returned slot.
            int nextIndex = nextIndex();
            int lengthToFill = maxSize - nextIndex;

            // An oversized batch keeps its last maxSize values, laid out linearly.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The batch fits before the array end.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch wraps past the array end. When remainder is 0, the buffer ends up
                // linear.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            ++version;
            return true;
        }

        @Override
        protected boolean addInternal(int index, int item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Example: maxSize 2 holding 7 and 8 linearly, then adding 9, sets startIndex to 0 and
         * writes slot 0, so logical order becomes 8, 9.
         */
        @Override
        protected boolean addInternal(int item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        /**
         * An empty buffer is left as it is.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw array and startIndex to the helper.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex.
         */
        @Override
        protected int getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotates in place when asked and a ring exists, and returns the live array.
         */
        @Override
        public int[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // The shorter run goes to scratch.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, 0);
                }
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Example: removing everything from a ring of size 4 with startIndex 1. Both the start and
         * the end resolve to slot 2, so the first branch runs with newLength 0 and startIndex
         * becomes -1.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // Wrapped or full-range removal.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                // Adjusts the newest slot only when it lies at or after the gap.
                if (startRemoveIndex <= startIndex) {
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            Arrays.fill(items, newLength, size, 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the old value.
         */
        @Override
        protected int setInternal(int index, int item) {
            index = resolveIndex(index, size, startIndex);
            int previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * The parameter items is the source, and this.items is the buffer.
         */
        @Override
        protected void setRangeInternal(int index, int[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Integer> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and then startIndex after the base state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferLong extends FifoBufferLong implements ISmartList<Long> {
        /**
         * Creator that the Long factory returns from getSmartListCreator.
         */
        public static final Creator<SmartFifoBufferLong> CREATOR = new Creator<SmartFifoBufferLong>() {
            @Override
            public SmartFifoBufferLong createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferLong[] newArray(int size) {
                return new SmartFifoBufferLong[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferLong.
         */
        public SmartFifoBufferLong(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferLong.
         */
        SmartFifoBufferLong(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true regardless of contents.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size with the fixed ascending flag.
         */
        @Override
        public int findIndex(Long value, SearchMode searchMode) {
            return SciListUtil.instance().findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferLong, as do the overrides below.
         */
        @Override
        protected boolean addArrayInternal(int index, long[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(long[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(int index, long item) {
            return super.addInternal(index, item);
        }

        @Override
        protected boolean addInternal(long item) {
            return super.addInternal(item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected long setInternal(int index, long item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferLong extends SciListBaseLong {
        /**
         * Creator that the Long factory returns from getListCreator.
         */
        public static final Creator<FifoBufferLong> CREATOR = new Creator<FifoBufferLong>() {
            @Override
            public FifoBufferLong createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferLong[] newArray(int size) {
                return new FifoBufferLong[size];
            }
        };
        /**
         * Message for the rejected insert-at-index calls.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity and upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space used only during rotation.
         */
        private long[] buffer;

        /**
         * Starts empty and linear.
         */
        public FifoBufferLong(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads the two ints in write order.
         */
        FifoBufferLong(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Chooses the write slot, advancing startIndex while in ring mode.
         */
        private int nextIndex() {
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        @Override
        protected boolean addArrayInternal(int index, long[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Appends the batch in its order, with the last value becoming the newest.
         */
        @Override
        protected boolean addArrayInternal(long[] items, int count) {
            int nextIndex = nextIndex();
            int lengthToFill = maxSize - nextIndex;

            // An oversized batch keeps only its newest maxSize values.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The batch fits before the array end.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch wraps past the array end.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            ++version;
            return true;
        }

        @Override
        protected boolean addInternal(int index, long item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Appends one value, overwriting the oldest once the buffer is full.
         */
        @Override
        protected boolean addInternal(long item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        /**
         * An empty buffer is left as it is.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw array and startIndex to the helper.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex.
         */
        @Override
        protected long getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotates in place when asked and a ring exists.
         */
        @Override
        public long[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // The shorter run goes to scratch.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, 0);
                }
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Removes a logical range and keeps the remaining order.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // Wrapped removal, so the survivors slide to slot 0.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // Contiguous removal, so the tail slides down.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                if (startRemoveIndex <= startIndex) {
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            Arrays.fill(items, newLength, size, 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the old value.
         */
        @Override
        protected long setInternal(int index, long item) {
            index = resolveIndex(index, size, startIndex);
            long previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * Example: size 4, startIndex 0, index 2 and length 2 resolve to slot 3 and an end at slot
         * 1. The first value goes to slot 3 and the second to slot 0.
         */
        @Override
        protected void setRangeInternal(int index, long[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // The range crosses the array end.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Long> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and then startIndex after the base state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferFloat extends FifoBufferFloat implements ISmartList<Float> {
        /**
         * Creator that the Float factory returns from getSmartListCreator.
         */
        public static final Creator<SmartFifoBufferFloat> CREATOR = new Creator<SmartFifoBufferFloat>() {
            @Override
            public SmartFifoBufferFloat createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferFloat[] newArray(int size) {
                return new SmartFifoBufferFloat[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferFloat.
         */
        public SmartFifoBufferFloat(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferFloat.
         */
        SmartFifoBufferFloat(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true regardless of contents.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size of the array from getItemsArray().
         */
        @Override
        public int findIndex(Float value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferFloat, as do the overrides below.
         */
        @Override
        protected boolean addArrayInternal(int index, float[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(float[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(float item) {
            return super.addInternal(item);
        }

        @Override
        protected boolean addInternal(int index, float item) {
            return super.addInternal(index, item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected float setInternal(int index, float item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferFloat extends SciListBaseFloat {
        /**
         * Creator that the Float factory returns from getListCreator.
         */
        public static final Creator<FifoBufferFloat> CREATOR = new Creator<FifoBufferFloat>() {
            @Override
            public FifoBufferFloat createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferFloat[] newArray(int size) {
                return new FifoBufferFloat[size];
            }
        };
        /**
         * Message for the rejected insert-at-index calls.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity and upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space used only during rotation.
         */
        private float[] buffer;

        /**
         * Starts empty and linear.
         */
        public FifoBufferFloat(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads the two ints in write order.
         */
        FifoBufferFloat(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Chooses the write slot, advancing startIndex while in ring mode.
         */
        private int nextIndex() {
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        @Override
        protected boolean addArrayInternal(int index, float[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Appends the batch in order, wrapping at the array end.
         */
        @Override
        protected boolean addArrayInternal(float[] items, int count) {
            int nextIndex = nextIndex();
            int lengthToFill = maxSize - nextIndex;

            // An oversized batch keeps only its newest maxSize values.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The batch fits before the array end.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch wraps past the array end.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            ++version;
            return true;
        }

        /**
         * Appends one value, overwriting the oldest once the buffer is full.
         */
        @Override
        protected boolean addInternal(float item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        @Override
        protected boolean addInternal(int index, float item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * An empty buffer is left as it is.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, (float) 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw array and startIndex to the helper.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex.
         */
        @Override
        protected float getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotation example: size 3 and startIndex 0 give startPosition 1 and an older run of 2.
         * The first branch parks slot 0, slides slots 1 and 2 down to 0 and 1, and puts the parked
         * value in slot 2.
         */
        @Override
        public float[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // The shorter run goes to scratch.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, (float) 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, (float) 0);
                }
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Removes a logical range and keeps the remaining order.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // Wrapped removal, so the survivors slide to slot 0.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // Contiguous removal, so the tail slides down.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                if (startRemoveIndex <= startIndex) {
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            Arrays.fill(items, newLength, size, (float) 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the old value.
         */
        @Override
        protected float setInternal(int index, float item) {
            index = resolveIndex(index, size, startIndex);
            float previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * The parameter items is the source, and this.items is the buffer.
         */
        @Override
        protected void setRangeInternal(int index, float[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // The range crosses the array end.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Float> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and then startIndex after the base state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }

    static class SmartFifoBufferDouble extends FifoBufferDouble implements ISmartList<Double> {
        /**
         * Creator that the Double factory returns from getSmartListCreator.
         */
        public static final Creator<SmartFifoBufferDouble> CREATOR = new Creator<SmartFifoBufferDouble>() {
            @Override
            public SmartFifoBufferDouble createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SmartFifoBufferDouble[] newArray(int size) {
                return new SmartFifoBufferDouble[size];
            }
        };

        /**
         * Creates an empty, linear buffer through FifoBufferDouble.
         */
        public SmartFifoBufferDouble(int maxSize) {
            super(maxSize);
        }

        /**
         * All Parcel reading happens in FifoBufferDouble.
         */
        SmartFifoBufferDouble(Parcel in) {
            super(in);
        }

        /**
         * Returns a fixed flag.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * Returns true regardless of contents.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Searches slots 0 to size of the array from getItemsArray().
         */
        @Override
        public int findIndex(Double value, SearchMode searchMode) {
            SciListUtil sciListUtil = SciListUtil.instance();
            return sciListUtil.findIndex(getItemsArray(), 0, size, isDataSortedAscending(), value, searchMode);
        }

        /**
         * Forwards to FifoBufferDouble, as do the overrides below.
         */
        @Override
        protected boolean addArrayInternal(int index, double[] items, int count) {
            return super.addArrayInternal(index, items, count);
        }

        @Override
        protected boolean addArrayInternal(double[] items, int count) {
            return super.addArrayInternal(items, count);
        }

        @Override
        protected boolean addInternal(double item) {
            return super.addInternal(item);
        }

        @Override
        protected boolean addInternal(int index, double item) {
            return super.addInternal(index, item);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        protected void removeRangeInternal(int index, int count) {
            super.removeRangeInternal(index, count);
        }

        @Override
        protected double setInternal(int index, double item) {
            return super.setInternal(index, item);
        }
    }

    static class FifoBufferDouble extends SciListBaseDouble {
        /**
         * Creator that the Double factory returns from getListCreator.
         */
        public static final Creator<FifoBufferDouble> CREATOR = new Creator<FifoBufferDouble>() {
            @Override
            public FifoBufferDouble createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public FifoBufferDouble[] newArray(int size) {
                return new FifoBufferDouble[size];
            }
        };
        /**
         * Message for the rejected insert-at-index calls.
         */
        private static final String INSERT_IS_NOT_SUPPORTED_MESSAGE = "Insert is not a supported operation on a FifoBuffer";

        /**
         * Capacity and upper bound for size.
         */
        private final int maxSize;
        /**
         * Newest slot while wrapped, or -1 while linear.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;
        /**
         * Scratch space used only during rotation.
         */
        private double[] buffer;

        /**
         * Starts empty and linear.
         */
        public FifoBufferDouble(int maxSize) {
            super(maxSize);
            this.maxSize = maxSize;
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Reads the two ints in write order.
         */
        FifoBufferDouble(Parcel in) {
            super(in);
            this.maxSize = in.readInt();
            this.startIndex = in.readInt();
            buffer = createCollection(maxSize / 2);
        }

        /**
         * Chooses the write slot for the next value.
         */
        private int nextIndex() {
            // Ring mode applies when wrapped or when a linear buffer is full.
            if (startIndex >= 0 || size == maxSize) {
                startIndex = (startIndex + 1) % maxSize;

                // Keeps the write position at or before the first unused slot.
                if (startIndex > size) {
                    startIndex = size;
                }
                return startIndex;
            }

            return size;
        }

        @Override
        protected boolean addArrayInternal(int index, double[] items, int count) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * Appends the batch in order, wrapping at the array end.
         */
        @Override
        protected boolean addArrayInternal(double[] items, int count) {
            int nextIndex = nextIndex();
            int lengthToFill = maxSize - nextIndex;

            // An oversized batch keeps only its newest maxSize values.
            if (count > maxSize) {
                System.arraycopy(items, count - maxSize, this.items, 0, maxSize);
                startIndex = NORMALIZED_BASE_INDEX;
                size = maxSize;
            } else if (count < lengthToFill) {
                // The batch fits before the array end.
                System.arraycopy(items, 0, this.items, nextIndex, count);
                size = Math.min(size + count, maxSize);
                startIndex = nextIndex + count - 1;
            } else {
                // The batch wraps past the array end.
                int remainder = count - lengthToFill;
                System.arraycopy(items, 0, this.items, nextIndex, lengthToFill);
                System.arraycopy(items, lengthToFill, this.items, 0, remainder);
                size = Math.min(size + count, maxSize);
                startIndex = remainder - 1;
            }
            ++version;
            return true;
        }

        /**
         * Appends one value, overwriting the oldest once the buffer is full.
         */
        @Override
        protected boolean addInternal(double item) {
            int nextIndex = nextIndex();
            items[nextIndex] = item;
            size = Math.min(size + 1, maxSize);
            ++version;
            return true;
        }

        @Override
        protected boolean addInternal(int index, double item) {
            throw new UnsupportedOperationException(INSERT_IS_NOT_SUPPORTED_MESSAGE);
        }

        /**
         * An empty buffer is left as it is.
         */
        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, 0);
                size = 0;
                startIndex = NORMALIZED_BASE_INDEX;
                ++version;
            }
        }

        /**
         * Passes the raw array and startIndex to the helper.
         */
        @Override
        public void getDoubleValues(DoubleValues outputYValues, IntegerValues xCoordinates) {
            final int count = xCoordinates.size();
            outputYValues.setSize(count);
            double[] yValues = outputYValues.getItemsArray();
            int[] xCoordinatesArray = xCoordinates.getItemsArray();
            SciListUtil sciListUtil = SciListUtil.instance();
            sciListUtil.getValues(this.items, this.startIndex, yValues, xCoordinatesArray, count);
        }

        /**
         * Reads through resolveIndex.
         */
        @Override
        protected double getInternal(int index) {
            index = resolveIndex(index, size, startIndex);
            return items[index];
        }

        /**
         * Rotates in place when asked and a ring exists, and returns the live array.
         */
        @Override
        public double[] getItemsArray(boolean normalize) {
            if (normalize && startIndex >= 0) {
                int startPosition = startIndex + 1;
                int secondCopyLength = size - startPosition;

                // The shorter run goes to scratch.
                if (startPosition < secondCopyLength) {
                    System.arraycopy(items, 0, buffer, 0, startPosition);
                    System.arraycopy(items, startPosition, items, 0, secondCopyLength);
                    System.arraycopy(buffer, 0, items, secondCopyLength, startPosition);
                    Arrays.fill(buffer, 0, startPosition, 0);
                } else {
                    System.arraycopy(items, startPosition, buffer, 0, secondCopyLength);
                    System.arraycopy(items, 0, items, secondCopyLength, startPosition);
                    System.arraycopy(buffer, 0, items, 0, secondCopyLength);
                    Arrays.fill(buffer, 0, secondCopyLength, 0);
                }
                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        public int getMaxSize() {
            return maxSize;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Example: size 4 with startIndex 2, removing logical 0 with count 2, hits slots 3 and 0,
         * and the end resolves to slot 1. The first branch sets startIndex to 1 and moves slots 1
         * and 2 to 0 and 1, so the oldest survivor is at slot 0.
         */
        @Override
        protected void removeRangeInternal(int index, int count) {
            int startRemoveIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + count, size, startIndex);
            int newLength = size - count;

            // Wrapped removal, so the survivors slide to slot 0.
            if (endRemoveIndex <= startRemoveIndex) {
                startIndex -= endRemoveIndex;
                System.arraycopy(items, endRemoveIndex, items, 0, newLength);
            } else {
                // Contiguous removal, so the tail slides down.
                System.arraycopy(items, endRemoveIndex, items, startRemoveIndex, size - endRemoveIndex);
                // Adjusts the newest slot only when it lies at or after the gap.
                if (startRemoveIndex <= startIndex) {
                    startIndex = Math.max(startIndex - count, startRemoveIndex - 1);
                }
            }

            Arrays.fill(items, newLength, size, 0);
            size = newLength;
        }

        /**
         * Replaces in place and returns the old value.
         */
        @Override
        protected double setInternal(int index, double item) {
            index = resolveIndex(index, size, startIndex);
            double previous = items[index];
            items[index] = item;
            ++version;
            return previous;
        }

        /**
         * The parameter items is the source, and this.items is the buffer.
         */
        @Override
        protected void setRangeInternal(int index, double[] items, int length) {
            int resolvedIndex = resolveIndex(index, size, startIndex);
            int endRemoveIndex = resolveIndex(index + length, size, startIndex);

            // The range crosses the array end.
            if (endRemoveIndex <= resolvedIndex) {
                int firstLength = size - resolvedIndex;

                System.arraycopy(items, 0, this.items, resolvedIndex, firstLength);
                System.arraycopy(items, firstLength, this.items, 0, endRemoveIndex);
            } else {
                System.arraycopy(items, 0, this.items, resolvedIndex, length);
            }
            ++version;
        }

        /**
         * Throws on every call.
         */
        @Override
        public List<Double> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Writes maxSize and then startIndex after the base state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.maxSize);
            dest.writeInt(this.startIndex);
        }
    }
}
