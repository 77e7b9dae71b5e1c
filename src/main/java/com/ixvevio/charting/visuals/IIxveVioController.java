package com.ixvevio.charting.visuals;

import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * Provides interface for common functions of controllers applied to a IxveVioSurface.
 */
public interface IIxveVioController extends IInvalidatableElement, ISuspendable {

   /**
    * Shared zoom commands; the animated variants take a duration in milliseconds.
    */
   public void zoomExtents();
   
   public void zoomExtentsX();

   public void zoomExtentsY();

   public void animateZoomExtents(long timeMs);

   public void animateZoomExtentsX(long timeMs);

   public void animateZoomExtentsY(long timeMs);
}
