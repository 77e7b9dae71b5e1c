/*
 * Contract for creating one instance of T, or an array of T of a given length.
 */
package com.ixvevio.core.common;

public interface Factory<T>
{
   T create();

   T[] createArray(int count);
}
