/*
 * Stores ints in a primitive array and implements the boxed List contract over it, while
 * subclasses own storage changes through the abstract add, get, set and remove-range hooks. Each
 * public entry point checks indices against size, rejects null elements, and turns Float arrays,
 * collections and iterables into a float[] before calling a hook. Minimum and maximum queries pass
 * the backing array and bounds to SciListUtil. Subclasses share the items array, size and version.
 * A Parcel holds size, then capacity, then the array, and the Parcel constructor reads them back
 * in that order.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.FloatValues;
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

abstract class SciListBaseFloat
      implements ISciListFloat {

   /**
    * Backing storage whose length is the capacity; only slots 0 to size-1 hold list elements,
    * which is why the queries below pass size as the end bound.
    */
   protected float[] items;
   protected int size;
   /**
    * Modification counter compared by SciListIterator; within this class only the iterator's
    * remove increments it. It is not written to the Parcel, so a restored list starts at zero.
    */
   protected transient int version;
   /**
    * Element class handed to IterableUtil.toArray so that a plain Iterable can be copied into a
    * Float[] before unboxing.
    */
   protected final Class<Float> itemsClass;
   private static final String WRONG_VALUES_TYPE_MESSAGE = "Values should be of type FloatValues";

   /**
    * A capacity of zero is accepted and gives an empty backing array; only negative values are
    * rejected.
    */
   protected SciListBaseFloat(int initCapacity) {
      if (initCapacity < 0) {
         throw new IllegalArgumentException("capacity < 0");
      }

      this.items = createCollection(initCapacity);
      this.itemsClass = Float.class;
   }

   /**
    * Reads in the order writeToParcel writes: size, then capacity, then the array. The array is
    * allocated at the stored capacity so its length matches the one written, and size is restored
    * separately because the array has spare slots past it.
    */
   SciListBaseFloat(Parcel parcel) {
      this.size = parcel.readInt();
      this.items = createCollection(parcel.readInt());
      parcel.readFloatArray(this.items);
      this.itemsClass = Float.class;
   }

   // -- Private methods ----------------------------------------------------------------------------

   private float[] unboxArray(Float[] array) {
      // Copies each boxed element into a new primitive array of the same length; a null element
      // fails with a NullPointerException when the for-each loop unboxes it.
      Guard.notNull(array, "array");

      float[] result = new float[array.length];
      int i = 0;

      for(float item : array) {
         result[i] = item;
         ++i;
      }

      return result;
   }

   private float[] unboxCollection(Collection<? extends Float> collection) {
      Guard.notNull(collection, "collection");

      // The result length comes from size() and is filled in the collection's iteration order;
      // going through createCollection lets a subclass override apply here too.
      float[] result = createCollection(collection.size());
      int i = 0;

      for(float item : collection) {
         result[i] = item;
         ++i;
      }

      return result;
   }

   private void validateIndex(int index) {
      // Valid element indices are 0 to size-1, so an empty list rejects every index;
      // ArrayIndexOutOfBoundsException is a subtype of IndexOutOfBoundsException.
      if(index < 0 || index >= size) {
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   private void validateInsertIndex(int index) {
      // Insert positions run from 0 to size inclusive: for size 3, index 3 passes and 4 throws.
      if(index < 0 || index > size) {
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   // -- Override methods ---------------------------------------------------------------------------

   @Override
   public void add(int index, Float object) {
      Guard.notNull(object, "object");
      // Index may equal size, which inserts at the end as java.util.List allows.
      validateInsertIndex(index);
      addInternal(index, object);
   }

   @Override
   public boolean add(Float object) {
      Guard.notNull(object, "object");
      return addInternal(object);
   }

   @Override
   public boolean addAll(int index, Collection<? extends Float> collection) {
      // Same rule as add(int, Float): index == size appends, so an empty list accepts index 0.
      validateInsertIndex(index);
      float[] array = unboxCollection(collection);
      return addArrayInternal(index, array, array.length);
   }

   @Override
   public boolean addAll(Collection<? extends Float> collection) {
      // Without an index the unboxed array goes to the appending hook, with its full length as the
      // count.
      float[] array = unboxCollection(collection);
      return addArrayInternal(array, array.length);
   }

   protected abstract boolean addArrayInternal(int index, float[] items, int arraySize);

   protected abstract boolean addArrayInternal(float[] items, int arraySize);

   protected abstract boolean addInternal(float item);

   protected abstract boolean addInternal(int index, float item);

   @Override
   public boolean addRange(int startIndex, IValues<Float> values) {
      validateInsertIndex(startIndex);
      // Only FloatValues is accepted because its primitive array can go straight to the hook, with
      // its size() as the count and no boxing.
      if(!(values instanceof FloatValues)) {
         throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
      }

      FloatValues floatValues = (FloatValues) values;
      return addArrayInternal(startIndex, floatValues.getItemsArray(), floatValues.size());
   }

   @Override
   public boolean addRange(int startIndex, Iterable<Float> iterable) {
      validateInsertIndex(startIndex);

      Guard.notNull(iterable, "iterable");

      // A Collection is routed to addAll, which validates the index again and sizes the array from
      // size(); any other Iterable is first copied into a Float[], since its length is not known
      // in advance.
      if(iterable instanceof Collection) {
         return addAll(startIndex, (Collection<Float>) iterable);
      }

      Float[] items = IterableUtil.toArray(iterable, itemsClass);
      float[] unboxed = unboxArray(items);
      return addArrayInternal(startIndex, unboxed, unboxed.length);
   }

   @Override
   public boolean addRange(int startIndex, Float[] items) {
      validateInsertIndex(startIndex);
      float[] unboxed = unboxArray(items);
      return addArrayInternal(startIndex, unboxed, unboxed.length);
   }

   @Override
   public boolean addRange(IValues<Float> values) {
      if(!(values instanceof FloatValues)) {
         throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
      }

      FloatValues floatValues = (FloatValues) values;
      return addArrayInternal(floatValues.getItemsArray(), floatValues.size());
   }

   @Override
   public boolean addRange(Iterable<Float> iterable) {
      Guard.notNull(iterable, "iterable");

      if(iterable instanceof Collection) {
         return addAll((Collection<Float>) iterable);
      }

      Float[] items = IterableUtil.toArray(iterable, itemsClass);
      float[] unboxed = unboxArray(items);
      return addArrayInternal(unboxed, unboxed.length);
   }

   @Override
   public boolean addRange(Float[] items) {
      float[] unboxed = unboxArray(items);
      return addArrayInternal(unboxed, unboxed.length);
   }

   @Override
   public boolean contains(Object object) {
      // Delegates to indexOf, so only non-null Float arguments can ever be found.
      return indexOf(object) != -1;
   }

   @Override
   public boolean containsAll(Collection<?> collection) {
      // An empty collection gives true; the scan stops at the first element that is not found.
      for(Object o : collection) {
         if(!contains(o)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Allocation hook used by both constructors and by unboxCollection; a subclass can override it
    * to change how arrays are created.
    */
   protected float[] createCollection(int size) {
      return new float[size];
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public Float get(int index) {
      validateIndex(index);
      return getInternal(index);
   }

   protected abstract float getInternal(int index);

   /**
    * Calls the overridable getItemsArray(boolean) with true, so subclasses decide which array is
    * returned.
    */
   @Override
   public final float[] getItemsArray() {
      return getItemsArray(true);
   }

   /**
    * Returns the backing array itself, so its length is the capacity and writes to it change the
    * list; the flag is not used here.
    */
   @Override
   public float[] getItemsArray(boolean withCapacity) {
      return items;
   }

   public final Class<Float> getItemsClass() {
      return itemsClass;
   }

   @Override
   public Float getMaximum() {
      // Only the first size slots are scanned, so spare capacity does not affect the result.
      return SciListUtil.instance().maximum(items, 0, size);
   }

   @Override
   public void getMinMax(int startIndex, int endIndex, IRange<Float> outMinMax) {
      // Takes the array from getItemsArray(), which a subclass may override, and passes the
      // caller's bounds on without checking them against size.
      final float[] items = getItemsArray();
      SciListUtil.instance().minMax(items, startIndex, endIndex, outMinMax);
   }

   @Override
   public void getMinMax(IRange<Float> outMinMax) {
      SciListUtil.instance().minMax(items, 0, size, outMinMax);
   }

   @Override
   public void getMinMaxPositive(int startIndex, int endIndex, IRange<Float> outMinMax) {
      final float[] items = getItemsArray();
      SciListUtil.instance().minMaxPositive(items, startIndex, endIndex, outMinMax);
   }

   @Override
   public Float getMinimum() {
      return SciListUtil.instance().minimum(items, 0, size);
   }

   @Override
   public int indexOf(Object object) {
      // The == unboxes the Float because getInternal returns a primitive, so matching is by
      // numeric value: NaN never matches, and 0.0f matches -0.0f. Null or non-Float arguments
      // return -1 without scanning.
      if(object != null && object instanceof Float) {
         Float floatValue = (Float) object;
         for(int i = 0; i < size; i++) {
            if(floatValue == getInternal(i)) {
               return i;
            }
         }
      }

      return -1;
   }

   @Override
   public boolean isEmpty() {
      return size == 0;
   }

   @Override
   public Iterator<Float> iterator() {
      return new SciListIterator();
   }

   @Override
   public int lastIndexOf(Object object) {
      if(object != null && object instanceof Float) {
         Float floatValue = (Float) object;
         // Same matching as indexOf, but the scan runs from size-1 down, so the highest matching
         // index is returned.
         for(int i = size - 1; i >= 0; i--) {
            if(floatValue == getInternal(i)) {
               return i;
            }
         }
      }

      return -1;
   }

   @Override
   public ListIterator<Float> listIterator() {
      throw new UnsupportedOperationException();
   }

   @Override
   public ListIterator<Float> listIterator(int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Float remove(int index) {
      validateIndex(index);
      // The value is read before removal because removeRangeInternal shifts later elements into
      // this slot.
      final float lastItem = getInternal(index);
      removeRangeInternal(index, 1);
      return lastItem;
   }

   @Override
   public boolean remove(Object object) {
      Guard.notNull(object, "object");

      // Only the first matching index is removed; later duplicates stay.
      int index = indexOf(object);
      if(index != -1) {
         removeRangeInternal(index, 1);
         return true;
      }

      return false;
   }

   @Override
   public boolean removeAll(Collection<?> collection) {
      Guard.notNull(collection, "collection");

      boolean changed = false;
      // Each element is tested against the caller's collection, and removal goes through
      // remove(Object), which deletes the first element equal to that value, not necessarily the
      // one at the loop's position.
      for(Float item : this) {
         if(collection.contains(item)) {
            this.remove(item);
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public void removeRange(int index, int count) {
      // The index must name an existing element even when count is 0, so an empty list always
      // throws. For size 5 and index 3, count 2 passes and count 3 throws.
      validateIndex(index);
      if(count < 0) {
         throw new IndexOutOfBoundsException("count");
      }
      if(size - index < count) {
         throw new IndexOutOfBoundsException("count");
      }
      removeRangeInternal(index, count);
   }

   protected abstract void removeRangeInternal(int index, int count);

   @Override
   public boolean retainAll(Collection<?> collection) {
      Guard.notNull(collection, "collection");

      boolean changed = false;
      // Mirror of removeAll: each element the collection lacks is removed by value through
      // remove(Object).
      for(Float item : this) {
         if(!collection.contains(item)) {
            this.remove(item);
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public Float set(int index, Float object) {
      Guard.notNull(object, "object");

      validateIndex(index);
      return setInternal(index, object);
   }

   protected abstract float setInternal(int index, float object);

   @Override
   public void setRange(int startIndex, IValues<Float> values) {
      validateIndex(startIndex);

      if(!(values instanceof FloatValues)) {
         throw new IllegalArgumentException(WRONG_VALUES_TYPE_MESSAGE);
      }

      FloatValues floatValues = (FloatValues) values;

      int length = floatValues.size();
      // Both the first and the last target index must be existing elements. For size 10, start 8
      // and 3 values, the last index is 10 and the call throws. With zero values the last index is
      // start-1, so start 0 throws.
      validateIndex(startIndex + length - 1);
      setRangeInternal(startIndex, floatValues.getItemsArray(), length);
   }

   @Override
   public void setRange(int startIndex, Iterable<Float> iterable) {
      Guard.notNull(iterable, "iterable");

      validateIndex(startIndex);
      // The iterable is copied first, because its length, needed for the end-bound check, is only
      // known after the copy.
      Float[] items = IterableUtil.toArray(iterable, itemsClass);

      int length = items.length;
      validateIndex(startIndex + length - 1);
      setRangeInternal(startIndex, unboxArray(items), length);
   }

   @Override
   public void setRange(int startIndex, Float[] items) {
      Guard.notNull(items, "values");

      validateIndex(startIndex);
      int length = items.length;
      validateIndex(startIndex + length - 1);
      setRangeInternal(startIndex, unboxArray(items), length);
   }

   protected abstract void setRangeInternal(int startIndex, float[] items, int arraySize);

   @Override
   public void setSize(int newSize) {
      // Changes only the logical count; newSize is not checked, and the array is neither resized
      // nor cleared.
      size = newSize;
   }

   @Override
   public int size() {
      return size;
   }

   @Override
   public List<Float> subList(int start, int end) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Object[] toArray() {
      // Each element is boxed through get, so the result holds Float objects in list order.
      Object[] array = new Object[size];
      for(int i = 0; i < size; i++) {
         array[i] = get(i);
      }
      return array;
   }

   @SuppressWarnings("unchecked")
   @Override
   public <E> E[] toArray(E[] array) {
      // A too-small array is replaced by a new one of the same component type, exactly size long;
      // a large enough one is filled from slot 0 and returned. A component type that cannot hold
      // Float raises ArrayStoreException.
      if(array.length < size) {
         array = (E[]) Array.newInstance(array.getClass().getComponentType(), size);
      }

      for(int i = 0; i < size; i++) {
         array[i] = (E) get(i);
      }
      return array;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      // Writes the full capacity, spare slots included, and puts the capacity before the array so
      // the Parcel constructor can allocate a matching array.
      parcel.writeInt(this.size);
      parcel.writeInt(this.items.length);
      parcel.writeFloatArray(this.items);
   }

   // -- Inner classes ------------------------------------------------------------------------------

   private class SciListIterator
         implements Iterator<Float> {

      /**
       * Version snapshot taken when the iterator is created; next and remove throw
       * ConcurrentModificationException once the list's version differs.
       */
      private int iteratorVersion;
      /**
       * Count of elements not yet returned, starting at size; hasNext only tests it against zero
       * and does not check the version.
       */
      private int remainingItems;
      /**
       * Index last returned by next, or -1 before the first next and after each remove, which
       * makes a second remove throw IllegalStateException.
       */
      private int lastPosition;

      {
         this.iteratorVersion = SciListBaseFloat.this.version;
         this.remainingItems = SciListBaseFloat.this.size;
         this.lastPosition = -1;
      }

      @Override
      public boolean hasNext() {
         return remainingItems != 0;
      }

      @Override
      public Float next() {
         if(SciListBaseFloat.this.version != iteratorVersion) {
            throw new ConcurrentModificationException();
         }
         if(remainingItems == 0) {
            throw new NoSuchElementException();
         }

         // The position comes from the current size instead of a cursor, so removals through the
         // iterator stay in step. With size 5, two next calls leave remaining 3 and position 1.
         // After remove, size is 4, and the next position is 4-3=1, the element that shifted into
         // the freed slot.
         lastPosition = SciListBaseFloat.this.size - remainingItems;
         --remainingItems;
         return SciListBaseFloat.this.get(lastPosition);
      }

      @Override
      public void remove() {
         if(SciListBaseFloat.this.version != iteratorVersion) {
            throw new ConcurrentModificationException();
         }

         if(lastPosition < 0) {
            throw new IllegalStateException();
         }

         // Removes by index, then bumps the list version and copies it here, so this iterator
         // keeps working while other open iterators throw on their next call.
         SciListBaseFloat.this.remove(lastPosition);
         lastPosition = -1;
         ++SciListBaseFloat.this.version;
         iteratorVersion = SciListBaseFloat.this.version;
      }
   }
}
