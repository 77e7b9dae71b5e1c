package com.ixvevio.core.model;

/**
 * Only the read side exists: the lists accept these values, but nothing in the library fills them.
 */
public final class ShortValues implements IValues<Short> {
   /**
    * Never replaced here, so getItemsArray() returns an empty array and size() returns 0.
    */
   private short[] items = new short[0];
   private int size;

   public short[] getItemsArray() {
      return items;
   }

   @Override
   public int size() {
      return size;
   }
}
