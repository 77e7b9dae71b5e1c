package com.ixvevio.core.model;

import java.util.Arrays;

public final class FloatValues implements IValues<Float> {
   private static final float[] EMPTY = new float[0];

   private float[] items = EMPTY;
   private int size;

   private void ensureCapacity(int capacity) {
      if (capacity > items.length) {
         items = Arrays.copyOf(items, Math.max(capacity, items.length * 2));
      }
   }

   /**
    * Appends all of values.
    */
   public void add(float[] values) {
      // size 3 and capacity 4 with 6 values: capacity becomes max(9, 8) = 9. An empty array adds
      // nothing.
      ensureCapacity(size + values.length);
      // Written into slots size to size + values.length - 1.
      System.arraycopy(values, 0, items, size, values.length);
      size += values.length;
   }

   /**
    * Keeps the capacity.
    */
   public void clear() {
      size = 0;
   }

   /**
    * Releases the backing array.
    */
   public void disposeItems() {
      // EMPTY is shared by every instance; with length zero it holds nothing that could be
      // written.
      items = EMPTY;
      size = 0;
   }

   public float get(int index) {
      // Not checked against size: an index between size and capacity returns a stale or zero
      // value.
      return items[index];
   }

   /**
    * Returns the live backing array; its length is the capacity, which can exceed size().
    */
   public float[] getItemsArray() {
      return items;
   }

   /**
    * Growing may replace the backing array, so read getItemsArray() after calling this.
    */
   public void setSize(int size) {
      ensureCapacity(size);
      // Shrinking keeps the capacity. Growing within capacity exposes stale values, and growing
      // past it exposes zeros.
      this.size = size;
   }

   @Override
   public int size() {
      return size;
   }
}
