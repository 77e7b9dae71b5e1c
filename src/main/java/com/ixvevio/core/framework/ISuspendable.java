/*
 * Contract for an object whose updates can be suspended; suspendUpdates returns a suspender token
 * that is later passed back to resumeUpdates.
 */
package com.ixvevio.core.framework;

public interface ISuspendable
{
   void decrementSuspend();

   boolean getIsSuspended();

   void resumeUpdates(IUpdateSuspender updateSuspender);

   IUpdateSuspender suspendUpdates();
}
