package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioController;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IAttachable;

/**
 * Defines an abstract policy for calculating axis ranges based on changes to data.
 */
public interface IViewportManager extends IIxveVioController, IAttachable<IIxveVioSurface> {

   /**
    * called when axis.visibleRange changed
    * @param axis changed axis
    */
   public void onVisibleRangeChanged(IAxis axis);

   /**
    * called from parent surface to notify child elements of their surface invalidation
    */
   public void invalidateParentSurface();

   /**
    * Updates XAxis.visibleRange according to the viewport policy.
    * @param xAxis XAxis
    */
   public void updateXAxis(IAxis xAxis);

   /**
    * Updates YAxis.visibleRange according to the viewport policy.
    * @param yAxis YAxis
    */
   public void updateYAxis(IAxis yAxis);

   /**
    * Applies a ranging policy to {@link IAxis#getVisibleRange()} if the visible range is invalid or default and
    * {@link com.ixvevio.charting.visuals.axes.IAxis#getAutoRange()} allows auto ranging.
    * @param axis IAxis
    */
   public void tryPerformAutoRange(IAxis axis);

}
