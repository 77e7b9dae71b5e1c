/*
 * Callback that takes two arguments and returns nothing.
 */
package com.ixvevio.core.common;

public interface Action2<T1, T2>
{
   void execute(T1 arg1, T2 arg2);
}
