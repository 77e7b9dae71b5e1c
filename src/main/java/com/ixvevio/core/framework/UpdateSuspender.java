package com.ixvevio.core.framework;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A suspension of one target. The suspension count of each target is kept here rather than in
 * the target, in a map that holds the targets weakly; the target is suspended while its count is
 * above zero.
 */
public final class UpdateSuspender extends DisposableBase implements IUpdateSuspender
{
   /**
    * WeakHashMap finds keys by equals and hashCode, so targets equal to each other share one
    * count. A target no longer referenced elsewhere drops out together with its count.
    */
   private static final Map<ISuspendable, Integer> SUSPEND_COUNTS = new WeakHashMap<>();

   private final ISuspendable target;
   /**
    * Read at dispose; set false to end the last suspension without calling resumeUpdates.
    */
   private boolean resumeTargetOnClose = true;

   public UpdateSuspender(ISuspendable target)
   {
      this.target = target;

      // WeakHashMap is not synchronized, so every access holds this lock.
      synchronized (SUSPEND_COUNTS)
      {
         final Integer count = SUSPEND_COUNTS.get(target);
         // Two nested suspenders give a count of 2; the first to end leaves the target suspended.
         SUSPEND_COUNTS.put(target, count == null ? 1 : count + 1);
      }
   }

   public static boolean getIsSuspended(ISuspendable target)
   {
      synchronized (SUSPEND_COUNTS)
      {
         final Integer count = SUSPEND_COUNTS.get(target);
         // A target never suspended has no entry and reads as not suspended.
         return count != null && count > 0;
      }
   }

   /**
    * Runs the action with the target suspended, and ends that suspension afterwards even if the
    * action throws.
    */
   @SuppressWarnings("try")
   public static void using(ISuspendable target, Runnable action)
   {
      // The count is raised before the action starts, so isSuspended is true inside it.
      try (UpdateSuspender ignored = new UpdateSuspender(target))
      {
         action.run();
      }
   }

   /**
    * Ends this suspension. The last one to end calls target.resumeUpdates when resumeTargetOnClose
    * is set; every other end calls target.decrementSuspend. Must be called once per suspender.
    */
   @Override
   public void dispose()
   {
      final int count;
      synchronized (SUSPEND_COUNTS)
      {
         // Throws NullPointerException when the target has no count, as after its last suspender
         // has ended.
         count = SUSPEND_COUNTS.get(target) - 1;
         if (count == 0)
         {
            SUSPEND_COUNTS.remove(target);
         }
         else
         {
            SUSPEND_COUNTS.put(target, count);
         }
      }

      // The target is called outside the lock, and only once its count is already updated.
      if (count == 0 && resumeTargetOnClose)
      {
         target.resumeUpdates(this);
      }
      else
      {
         // Also taken on the last end when resumeTargetOnClose is false, so the target gets
         // decrementSuspend in place of resumeUpdates.
         target.decrementSuspend();
      }
   }

   @Override
   public boolean getResumeTargetOnClose()
   {
      return resumeTargetOnClose;
   }

   /**
    * Reports whether the target is suspended, by this or any other suspender.
    */
   @Override
   public boolean isSuspended()
   {
      return getIsSuspended(target);
   }

   @Override
   public void setResumeTargetOnClose(boolean value)
   {
      resumeTargetOnClose = value;
   }
}
