/*
 * Function that maps one argument to a result.
 */
package com.ixvevio.core.common;

public interface Func1<T, TResult>
{
   TResult func(T arg);
}
