package com.ixvevio.core.model;

import java.util.Arrays;

public final class IntegerValues implements IValues<Integer> {
   private static final int[] EMPTY = new int[0];

   private int[] items = EMPTY;
   private int size;

   private void ensureCapacity(int capacity) {
      if (capacity > items.length) {
         // Growth at least doubles; adding one value at a time from empty gives capacities 1, 2,
         // 4, 8.
         items = Arrays.copyOf(items, Math.max(capacity, items.length * 2));
      }
   }

   public void add(int value) {
      ensureCapacity(size + 1);
      items[size++] = value;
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
      items = EMPTY;
      size = 0;
   }

   public int get(int index) {
      // Not checked against size: an index between size and capacity returns a stale or zero
      // value.
      return items[index];
   }

   /**
    * Returns the live backing array; its length is the capacity, which can exceed size().
    */
   public int[] getItemsArray() {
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
