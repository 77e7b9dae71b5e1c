/*
 * Disposable token for a suspension that exposes its suspended state and a resume-target-on-close
 * flag with a getter and a setter.
 */
package com.ixvevio.core.framework;

public interface IUpdateSuspender extends IDisposable
{
   boolean getResumeTargetOnClose();

   boolean isSuspended();

   void setResumeTargetOnClose(boolean value);
}
