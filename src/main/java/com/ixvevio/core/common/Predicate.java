/*
 * Test that accepts or rejects a single item.
 */
package com.ixvevio.core.common;

public interface Predicate<T>
{
   boolean select(T item);
}
