/*
 * Base for disposable objects. close forwards to dispose, and the static helpers dispose a single
 * object or each element of a list, skipping null entries.
 */
package com.ixvevio.core.framework;

import java.util.List;

public abstract class DisposableBase implements IDisposable
{
   public static void tryDispose(IDisposable disposable)
   {
      if (disposable != null)
      {
         disposable.dispose();
      }
   }

   public static <T extends IDisposable> void tryDispose(List<T> list)
   {
      for (int i = 0, count = list.size(); i < count; i++)
      {
         tryDispose(list.get(i));
      }
   }

   /**
    * Declared final so that, in every subclass, close and dispose run the same code.
    */
   @Override
   public final void close()
   {
      dispose();
   }
}
