/*
 * Base viewport manager that runs each subclass hook inside a suspension of the affected axis,
 * with setResumeTargetOnClose(false), and sends any thrown exception to the debug logger. It keeps
 * the parent surface set by attachTo and cleared by detach. Invalidation and every zoom-extents
 * call are forwarded to that surface only while attached and are ignored otherwise. While the
 * manager itself is suspended, as reported by UpdateSuspender for this instance, the three public
 * update methods return without doing anything.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.IxveVioDebugLogger;

/**
 * The abstract base class {@link ViewportManagerBase} that implements the interface.
 * <p/>
 * <p> Override {@link #onApplyAutoRange(IAxis)},{@link #onUpdateXAxis(IAxis)},{@link #onUpdateYAxis(IAxis)}
 * and {@link #onVisibleRangeChanged(IAxis)} to provide custom viewport management capability.</p>
 */
public abstract class ViewportManagerBase implements IViewportManager {

   private IIxveVioSurface parentSurface;
   /**
    * Guards the forwarding methods so that parentSurface is used only after attachTo has run and
    * before detach clears it.
    */
   private boolean isAttached;

   /**
    * Instantiates new {@link ViewportManagerBase}
    */
   public ViewportManagerBase() {
	   this.isAttached = false;
   }

   @Override 
   public boolean isAttached() {
      return isAttached;
   }
   @Override 
   public void attachTo(IIxveVioSurface source) {
      this.parentSurface = source;
      this.isAttached = true;
   }
   @Override
   public void detach() {
      this.parentSurface = null;
      this.isAttached = false;
   }

   /**
    * Override to provide an implementation of XAxis.autoRange update behaviour
    * @param xAxis {@link IAxis} xAxis
    */
   protected abstract void onUpdateXAxis(IAxis xAxis);

   /**
    * Override to provide an implementation of YAxis.autoRange update behaviour
    * @param yAxis {@link IAxis} yAxis
    */
   protected abstract void onUpdateYAxis(IAxis yAxis);

   /**
    * Override to provide an implementation of applying AutoRange on any of the given axis types
    * @param axis {@link IAxis} axis
    */
   protected abstract void onApplyAutoRange(IAxis axis);

   @Override
   public void onVisibleRangeChanged(IAxis axis) {
   }

   /**
    * No-op by default, unlike invalidateElement, which forwards to the attached surface.
    */
   @Override
   public void invalidateParentSurface() {
   }

   @Override
   public final void updateXAxis(final IAxis xAxis) {
	   // resumeUpdates in this class is empty, so an update skipped while suspended is not
	   // replayed when the suspension ends.
	   if (getIsSuspended()) return;
	   // Try-with-resources closes the suspender whether or not onUpdateXAxis throws.
	   try (final IUpdateSuspender suspender = xAxis.suspendUpdates()) {
		   suspender.setResumeTargetOnClose(false);
		   onUpdateXAxis(xAxis);
	   } catch (Exception e) {
		   IxveVioDebugLogger.instance().handleException(e);
	   }
   }

   @Override
   public final void updateYAxis(final IAxis yAxis) {
      if (getIsSuspended()) return;
      try (final IUpdateSuspender suspender = yAxis.suspendUpdates()) {
         suspender.setResumeTargetOnClose(false);
         onUpdateYAxis(yAxis);
      } catch (Exception e) {
         IxveVioDebugLogger.instance().handleException(e);
      }
   }

   @Override
   public final void tryPerformAutoRange(IAxis axis) {
      if (getIsSuspended()) return;
      try (final IUpdateSuspender suspender = axis.suspendUpdates()) {
         suspender.setResumeTargetOnClose(false);
         // Auto-ranging runs only when the visible range is invalid or still default and the mode
         // is Once or Always. For example, a valid, user-set range on an Always axis is left alone
         // here, unlike updateXAxis in DefaultViewportManager, which refits it.
         boolean doAutoRange = (!axis.hasValidVisibleRange() || axis.hasDefaultVisibleRange()) &&
              (axis.getAutoRange() == AutoRange.Once || axis.getAutoRange() == AutoRange.Always);
         if (doAutoRange) {
            onApplyAutoRange(axis);
         }
      } catch (Exception e) {
         IxveVioDebugLogger.instance().handleException(e);
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   // ISuspendable
   //------------------------------------------------------------------------------------------------------------------

   @Override
   public final IUpdateSuspender suspendUpdates() {
      // Each call creates a new UpdateSuspender bound to this manager, and the update methods
      // consult the same class to decide whether to skip.
      return new UpdateSuspender(this);
   }
   @Override
   public final boolean getIsSuspended() {
      return UpdateSuspender.getIsSuspended(this);
   }

   @Override
   public void resumeUpdates(IUpdateSuspender suspender) {
   }

   @Override
   public void decrementSuspend() {
   }

   //------------------------------------------------------------------------------------------------------------------
   // IInvalidatableElement
   //------------------------------------------------------------------------------------------------------------------

   @Override
   public final void invalidateElement() {
      // Invalidation requested before attachTo or after detach is dropped, not queued.
      if (isAttached) {
         parentSurface.invalidateElement();
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   // IIxveVioController
   //------------------------------------------------------------------------------------------------------------------

   @Override
   public final void zoomExtents() {
      // Like every zoom call below, this forwards to the parent surface only while attached and
      // otherwise does nothing.
      if (isAttached) {
         parentSurface.zoomExtents();
      }
   }
   @Override
   public final void zoomExtentsX() {
      if (isAttached) {
         parentSurface.zoomExtentsX();
      }
   }
   @Override
   public final void zoomExtentsY() {
      if (isAttached) {
         parentSurface.zoomExtentsY();
      }
   }

   @Override
   public final void animateZoomExtents(long timeMs) {
      if (isAttached) {
         parentSurface.animateZoomExtents(timeMs);
      }
   }
   @Override
   public final void animateZoomExtentsX(long timeMs) {
      if (isAttached) {
         parentSurface.animateZoomExtentsX(timeMs);
      }
   }
   @Override
   public final void animateZoomExtentsY(long timeMs) {
      if (isAttached) {
         parentSurface.animateZoomExtentsY(timeMs);
      }
   }
}
