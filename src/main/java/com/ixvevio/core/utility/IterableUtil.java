package com.ixvevio.core.utility;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class IterableUtil
{
   /**
    * Copies the items in iteration order into a new array whose component type is type.
    */
   @SuppressWarnings("unchecked")
   public static <T> T[] toArray(Iterable<T> iterable, Class<T> type)
   {
      final ArrayList<T> items = new ArrayList<>();
      for (T item : iterable)
      {
         items.add(item);
      }
      // Array.newInstance creates a true array of type, so the unchecked cast holds; an empty
      // iterable gives a zero-length array.
      return items.toArray((T[]) Array.newInstance(type, items.size()));
   }
}
