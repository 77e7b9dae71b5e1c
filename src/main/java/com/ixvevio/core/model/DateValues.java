package com.ixvevio.core.model;

import java.util.Date;

/**
 * Only the read side exists: the lists accept these values, but nothing in the library fills them.
 * Dates are held as epoch milliseconds.
 */
public final class DateValues implements IValues<Date> {
   /**
    * Never replaced here, so getItemsArray() returns an empty array and size() returns 0.
    */
   private long[] items = new long[0];
   private int size;

   public long[] getItemsArray() {
      return items;
   }

   @Override
   public int size() {
      return size;
   }
}
