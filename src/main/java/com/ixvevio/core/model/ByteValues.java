package com.ixvevio.core.model;

/**
 * Only the read side exists: the lists accept these values, but nothing in the library fills them.
 */
public final class ByteValues implements IValues<Byte> {
   /**
    * Never replaced here, so getItemsArray() returns an empty array and size() returns 0.
    */
   private byte[] items = new byte[0];
   private int size;

   public byte[] getItemsArray() {
      return items;
   }

   @Override
   public int size() {
      return size;
   }
}
