package com.ixvevio.core.model;

/**
 * A growable array of primitive values; the implementations expose their backing array, of which
 * only the first size() items are valid.
 */
public interface IValues<T> {
   /**
    * The count of valid items, not the length of the backing array.
    */
   int size();
}
