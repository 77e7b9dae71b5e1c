/*
 * Viewport policy that fits an axis's visible range to the axis's maximum range. Explicit X or Y
 * updates refit only axes set to AutoRange.Always, while the base class's tryPerformAutoRange path
 * can also reach axes set to Once.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

public class DefaultViewportManager extends ViewportManagerBase {

   @Override
   protected void onApplyAutoRange(IAxis xAxis) {
      // check if axis should be auto-sized
      if (xAxis.getAutoRange() == AutoRange.Always || xAxis.getAutoRange() == AutoRange.Once) {
         final IRange range = xAxis.getMaximumRange(true);
         // A null or undefined maximum range leaves the visible range as it was instead of writing
         // meaningless bounds into it.
         if (range != null && range.getIsDefined()) {
            xAxis.getVisibleRange().setMinMaxDouble(range.getMinAsDouble(), range.getMaxAsDouble());
         }
      }
   }

   @Override
   protected void onUpdateXAxis(IAxis xAxis) {
      if (xAxis.getAutoRange() == AutoRange.Always) {
         onApplyAutoRange(xAxis);
      }
   }

   @Override
   protected void onUpdateYAxis(IAxis yAxis) {
      if (yAxis.getAutoRange() == AutoRange.Always) {
         onApplyAutoRange(yAxis);
      }
   }
}
