/*
 * Contract for an object that attaches to one target of type T, can detach, and reports whether it
 * is currently attached.
 */
package com.ixvevio.core.framework;

public interface IAttachable<T>
{
   void attachTo(T other);

   void detach();

   boolean isAttached();
}
